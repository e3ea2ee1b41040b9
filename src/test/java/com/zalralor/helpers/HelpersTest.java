/*
 * Robolectric unit tests that pin the rules of the URL, web-page, string and utility helpers with
 * literal inputs and outputs, one helper group per test.
 */
package com.zalralor.helpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;

import com.zalralor.models.DataRow;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	/**
	 * An image URL whose path holds a width-height pair, 600 by 800, followed by a segment that
	 * the scaler rewrites.
	 */
	private static final String IMG = "http://cdn.mblrd.com/i/600-800/ca/abc";

	@Test
	public void moroUrlsAreBuiltAndRecognised() {
		// Null and empty parameters are both left out; with none left, no query string is added.
		assertEquals("moro://news", UrlUtils.buildMoroUrl("news", null, "", null));
		// Present parameters come in a fixed order: category_id, then id, then data_type.
		assertEquals("moro://news?category_id=3&id=7&data_type=x", UrlUtils.buildMoroUrl("news", "3", "7", "x"));
		assertEquals("moro://news?data_type=x", UrlUtils.buildMoroUrl("news", null, null, "x"));
		// The five-argument form adds show_id after the other parameters.
		assertEquals("moro://news?id=7&show_id=9", UrlUtils.buildMoroUrl("news", null, "7", null, "9"));
		assertEquals("moro://news?show_id=9", UrlUtils.buildMoroUrl("news", null, null, null, "9"));
		assertTrue(UrlUtils.isMoroUrl("moro://news"));
		assertFalse(UrlUtils.isMoroUrl("http://news"));
		assertTrue(UrlUtils.isMapUrl("http://maps.google.com/?q=1"));
		assertTrue(UrlUtils.isPlayStoreUrl("market://details?id=x"));
		assertTrue(UrlUtils.isPlayStoreUrl("https://play.google.com/store"));
		// Null input gives false rather than throwing.
		assertFalse(UrlUtils.isPlayStoreUrl(null));
		assertTrue(UrlUtils.isPhoneUrl("tel:123"));
		// Only a URL that starts with the tel scheme counts; the same text after an http scheme
		// does not.
		assertFalse(UrlUtils.isPhoneUrl("http://tel:123"));
	}

	@Test
	public void moroImageUrlsGiveSizesAndScale() {
		assertTrue(UrlUtils.isMoroImageUrl(IMG));
		assertFalse(UrlUtils.isMoroImageUrl(UrlUtils.BLANK_IMAGE_URL));
		// A size segment that isn't a dash-joined pair of numbers fails the check.
		assertFalse(UrlUtils.isMoroImageUrl("http://cdn.mblrd.com/i/big/ca"));
		assertFalse(UrlUtils.isMoroImageUrl("http://x/y"));
		assertEquals(new Point(600, 800), UrlUtils.getSize(IMG));
		// A single number without the dash pair gives no size.
		assertNull(UrlUtils.getSize("http://cdn.mblrd.com/i/600/ca/abc"));
		assertNull(UrlUtils.getSize("http://x/y"));
		// Scaling keeps the aspect ratio inside the box: 600 by 800 into 300 by 300 uses the
		// factor min(300/600, 300/800) = 0.375, giving 225 by 300, and the segment after the size
		// becomes swpng.
		assertEquals("http://cdn.mblrd.com/i/225-300/swpng/abc", UrlUtils.changeWidthScaledPhotocard(IMG, 300, 300));
		assertEquals("http://cdn.mblrd.com/i/300-225/swpng/abc",
				UrlUtils.changeWidthScaledPhotocard("http://cdn.mblrd.com/i/800-600/ca/abc", 300, 300));
		// Here width binds: the factor min(100/600, 900/800) is 1/6, giving 100 by 133.33, written
		// as 133.
		assertEquals("http://cdn.mblrd.com/i/100-133/swpng/abc", UrlUtils.changeWidthScaledPhotocard(IMG, 100, 900));
		// A URL with no segment after the size, or one that doesn't match at all, comes back
		// unchanged.
		assertEquals("http://cdn.mblrd.com/i/600-800", UrlUtils.changeWidthScaledPhotocard("http://cdn.mblrd.com/i/600-800", 300, 300));
		assertEquals("http://x/y", UrlUtils.changeWidthScaledPhotocard("http://x/y", 300, 300));
	}

	@Test
	public void imageUrlsFallBackInOrder() throws Exception {
		DataRow all = new DataRow(new JSONObject("{thumbnail:t, original_image:o, img:i, fullsize:f}"));
		// List images prefer thumbnail and detail images prefer fullsize, even when the other
		// fields are set.
		assertEquals("t", UrlUtils.getListImageUrl(all));
		assertEquals("f", UrlUtils.getDetailImageUrl(all));
		// DataRow returns an empty thumbnail as an empty string, yet the lookups treat it as
		// missing and both fall back to img.
		DataRow some = new DataRow(new JSONObject("{thumbnail:'', img:i}"));
		assertEquals("i", UrlUtils.getListImageUrl(some));
		assertEquals("i", UrlUtils.getDetailImageUrl(some));
		// With no image fields at all, both lookups return null.
		DataRow none = new DataRow(new JSONObject("{}"));
		assertNull(UrlUtils.getListImageUrl(none));
		assertNull(UrlUtils.getDetailImageUrl(none));
	}

	@Test
	public void webDetailFillsTheTemplate() {
		// Newlines in the text become br tags, and links are kept.
		String page = WebHelper.constructWebDetail("one\ntwo <a href=\"http://x\">x</a>");
		assertTrue(page, page.contains("one<br />two <a href=\"http://x\">"));
		// The template's placeholders are filled with colours, and no $-marked placeholder is
		// left.
		assertTrue(page.contains("color: #212121;"));
		assertTrue(page.contains("a { color: #1E88E5;  }"));
		assertTrue(page.contains("class=\"container\""));
		assertFalse(page.contains("$"));

		// A newline inside a tag stays a newline.
		page = WebHelper.constructWebDetail("<img\nsrc=\"a.png\">");
		assertTrue(page, page.contains("<img\nsrc=\"a.png\">"));
		// An inline rgb colour is replaced by the text colour, and right-to-left text adds an rtl
		// class to the container.
		page = WebHelper.constructWebDetail("<p style=\"color: rgb(1, 2, 3)\">שלום עולם</p>");
		assertTrue(page, page.contains("<p style=\"color: #212121\">שלום"));
		assertTrue(page.contains("class=\"container rtl\""));

		ConnectivityManager cm = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the page gets a hidden style, and links are rewritten to
		// javascript:void().
		shadowOf(cm).setActiveNetworkInfo(null);
		page = WebHelper.constructWebDetail("<a href='http://x'>x</a>");
		assertTrue(page.contains("display: none;"));
		assertTrue(page.contains("<a href=\"javascript:void();\">x</a>"));

		// A missing template gives an empty page rather than an exception.
		assertEquals("", WebHelper.constructWebDetail("x", "htmltemplates/missing.html"));
		assertTrue(WebHelper.isHtml("<b>"));
		assertFalse(WebHelper.isHtml("<b>hi</b>"));
		assertFalse(WebHelper.isHtml("plain"));
	}

	@Test
	public void stringsAndUtilsRules() {
		// The search text is matched literally, not as a regex, and every occurrence is replaced.
		assertEquals("a$b$", Strings.replaceValues("a$x$b$x$", "$x$", "$"));
		assertEquals("ab1", Strings.build("a", "b", "1"));
		// Leading zeros pass; any non-digit character or an empty string fails.
		assertTrue(Utils.isNumeric("0123"));
		assertFalse(Utils.isNumeric("12a"));
		assertFalse(Utils.isNumeric(""));
		// The top byte, 0x80, is dropped, and the rest is written as six uppercase hex digits
		// after a hash.
		assertEquals("#3366CC", GraphicsHelper.removeAlpha(0x803366CC));
	}
}

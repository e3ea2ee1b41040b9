/*
 * Checks custom views under Robolectric: TwoLinesCheckBoxView built from XML attributes, and the
 * two map balloon views filled from a Marker and a DataRow. Markers come from marker(), and image
 * loading is checked only through the Glide Request left as the avatar's tag.
 */
package com.zalralor.views;

import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalralor.TestSupport;
import com.bumptech.glide.request.Request;
import com.google.android.gms.maps.model.Marker;
import com.zalralor.app_80075.R;
import com.zalralor.map.BalloonOverlayView;
import com.zalralor.map.LocationsBalloonOverlayView;
import com.zalralor.models.DataRow;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	private final Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

	@After
	public void resetGlide() throws Exception {
		// Clears Glide after each test so image requests started by one test do not carry into the
		// next.
		TestSupport.resetGlide();
	}

	/**
	 * Builds a Marker around a proxy of its constructor's delegate interface, taking the first
	 * public constructor and its first parameter type; the proxy answers getTitle and getSnippet
	 * and returns null for every other call.
	 */
	static Marker marker(String title, String snippet) throws Exception {
		Class<?> delegate = Marker.class.getConstructors()[0].getParameterTypes()[0];
		Object proxy = Proxy.newProxyInstance(delegate.getClassLoader(), new Class<?>[] {delegate}, (p, m, a) -> {
			return m.getName().equals("getTitle") ? title : m.getName().equals("getSnippet") ? snippet : null;
		});
		return (Marker) Marker.class.getConstructors()[0].newInstance(proxy);
	}

	@Test
	public void checkBoxShowsAttributesAndReportsClicks() {
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.checkbox_title, "Alerts")
				.addAttribute(R.attr.checkbox_description, "Send me news").addAttribute(R.attr.checkbox_checked, "true").build();
		TwoLinesCheckBoxView view = new TwoLinesCheckBoxView(activity, attrs);
		assertEquals("Alerts", ((TextView) view.findViewById(R.id.text_title)).getText().toString());
		assertEquals("Send me news", ((TextView) view.findViewById(R.id.text_description)).getText().toString());
		assertTrue(view.mCheckBoxView.isChecked());
		// No listener is set yet, so this click from checked to unchecked goes unheard; the next
		// click checks the box again and reports true.
		view.mCheckBoxView.performClick();
		List<Boolean> heard = new ArrayList<>();
		view.setCheckChangeListener(heard::add);
		view.mCheckBoxView.performClick();
		assertEquals(List.of(true), heard);

		TwoLinesCheckBoxView empty = new TwoLinesCheckBoxView(activity, Robolectric.buildAttributeSet().build());
		assertEquals("", empty.mTextViewTitle.getText().toString());
		assertFalse(empty.mCheckBoxView.isChecked());
	}

	@Test
	public void userBalloonShowsMarkerAndAvatar() throws Exception {
		BalloonOverlayView balloon = new BalloonOverlayView(activity, 20);
		// An empty snippet hides the snippet row, a profile_image starts a Glide load on the
		// avatar, and clicking the avatar toasts the nickname.
		balloon.setData(marker("Ann", ""), new DataRow(new JSONObject("{profile_image:'http://127.0.0.1:1/a.png', nickname:Annie, device_id:d1}")));
		assertEquals("Ann", ((TextView) balloon.findViewById(R.id.balloon_item_title)).getText().toString());
		assertEquals(View.GONE, balloon.findViewById(R.id.balloon_item_snippet).getVisibility());
		ImageView avatar = balloon.findViewById(R.id.avatar);
		assertTrue(avatar.getTag() instanceof Request);
		avatar.performClick();
		assertEquals("Annie", ShadowToast.getTextOfLatestToast());

		// Reusing the balloon with an empty title and no profile_image hides the title, clears the
		// avatar's request and leaves no click listener, so performClick returns false.
		balloon.setData(marker("", "Here"), new DataRow(new JSONObject("{}")));
		assertEquals(View.GONE, balloon.findViewById(R.id.balloon_item_title).getVisibility());
		assertEquals("Here", ((TextView) balloon.findViewById(R.id.balloon_item_snippet)).getText().toString());
		assertNull(avatar.getTag());
		assertFalse(avatar.performClick());
	}

	@Test
	public void locationBalloonLoadsOnlyRealIcons() throws Exception {
		LocationsBalloonOverlayView balloon = new LocationsBalloonOverlayView(activity, 0);
		// Neither a missing icon_imgurl nor the value '0' counts as an icon, so the avatar stays
		// hidden.
		for (String icon : new String[] {"{}", "{icon_imgurl:'0'}"}) {
			balloon.setData(marker("Cafe", "Open"), new DataRow(new JSONObject(icon)));
			assertEquals(View.GONE, balloon.findViewById(R.id.avatar).getVisibility());
			assertEquals("Open", ((TextView) balloon.findViewById(R.id.balloon_item_snippet)).getText().toString());
		}
		// A real URL shows the avatar and starts a load, and a null snippet hides the snippet row.
		balloon.setData(marker("Cafe", null), new DataRow(new JSONObject("{icon_imgurl:'http://127.0.0.1:1/i.png'}")));
		assertEquals(View.VISIBLE, balloon.findViewById(R.id.avatar).getVisibility());
		assertTrue(balloon.findViewById(R.id.avatar).getTag() instanceof Request);
		assertEquals(View.GONE, balloon.findViewById(R.id.balloon_item_snippet).getVisibility());
	}
}

/*
 * Builds HTML detail pages by reading a template from the app assets and filling its placeholders
 * with the body text, theme colours, device width and network-dependent link styling.
 * constructWebTemplate supplies the raw template, constructWebDetail fills it in, and disableLinks
 * and isHtml help with that. When the network is down, links are hidden through the template and
 * every href is also neutralised.
 */
package com.zalralor.helpers;

import android.content.res.AssetManager;

import com.zalralor.app_80075.R;
import com.zalralor.config.ThemeManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.Bidi;
import java.util.regex.Pattern;

public class WebHelper {
	
	public static final String TAG = WebHelper.class.getName();
	
	/**
	 * Each line is read with readLine, which drops the line terminators, so the template comes
	 * back as one unbroken line. Any IOException, such as a missing asset, is logged and gives
	 * null.
	 */
	private static String constructWebTemplate(String htmlFilename) {	
		AssetManager am = App.get().getResources().getAssets();
		StringBuilder sb = new StringBuilder();
		String line = null;
		try (BufferedReader bin = new BufferedReader(new InputStreamReader(am.open(htmlFilename)))) {

			while ((line = bin.readLine()) != null) 
			    sb.append(line);  
			
		} catch (IOException e) {
			L.e(TAG, "", e);
			return null;
		}
		return sb.toString();
	}
	
	/**
	 * Constructs a string combining an html template with a data set.
	 * 
	 * @param body
	 *            This could be the web page content; can also be an image
	 *            element
	 */
	public static String constructWebDetail(String body) {
		return constructWebDetail(body, "htmltemplates/web_detail.html");
	}
	
	/**
	 * The result is an empty string when the template is null or empty, so callers never get null
	 * from this method.
	 */
	public static String constructWebDetail(String body, String htmlFilename) {
		String HTML = constructWebTemplate(htmlFilename);
		
		if(!Utils.isEmpty(HTML)) {
			ThemeManager themes = ThemeManager.get();
			
			String textTemp = body;
			
			// The body is only treated as HTML when the whole string is a single tag, because
			// matches() must cover all of the input; anything else has its newlines turned into
			// <br /> tags.
			if(!isHtml(textTemp)) {
				textTemp = textTemp.replaceAll("\n", "<br />");
			}
			
			HTML = Strings.replaceValues(HTML, "$body$", textTemp);
			// This runs after the body is inserted, so inline "color: rgb(r, g, b)" styles in the
			// body itself are also forced to the theme's main text colour.
			HTML=HTML.replaceAll("color: rgb\\(\\d+, \\d+, \\d+\\)", "color: "+GraphicsHelper.removeAlpha(themes.getColor(R.string.K_CONTENT_TEXT_MAIN_COLOR)));
			HTML = Strings.replaceValues(HTML, "$textcolor$", GraphicsHelper.removeAlpha(themes.getColor(R.string.K_CONTENT_TEXT_MAIN_COLOR)));
			// Masking drops the alpha byte, and the format then gives six hex digits. For example,
			// 0xFF3366CC becomes 0x3366CC and then "#3366CC".
			int color = ThemeManager.get().getColor(R.string.K_ACCENT_TEXT_COLOR) & 0x00FFFFFF;
			String hex = String.format("#%06X", color); 
			HTML = Strings.replaceValues(HTML, "$linkcolor$", hex);
			
			HTML = Strings.replaceValues(HTML, "$width$", String.valueOf(Utils.getDeviceWidth()));
			
			if(Utils.isNetworkUp()) {
				HTML=Strings.replaceValues(HTML, "$linkdisplay$", "");
			}
			else {
				HTML=Strings.replaceValues(HTML, "$linkdisplay$", "display: none;");
			}
			
			/* Determine whether the resulting text is actually formed right 
			 * to left.
			 */
			Bidi bidi = new Bidi(body, Bidi.DIRECTION_LEFT_TO_RIGHT);
			
			// Direction is taken from the original body, not the converted text. Any right-to-left
			// run adds the "rtl" class to the container.
			boolean bidiIsRightToLeft = !(bidi.isLeftToRight());
			if(bidiIsRightToLeft)
				HTML=Strings.replaceValues(HTML, "class=\"container\"", "class=\"container rtl\"");

			if(!Utils.isNetworkUp()) {
				HTML=disableLinks(HTML);
			}
		
		}
		else {
			HTML="";
		}
		
		return HTML;
	}
	
	public static String disableLinks(String text) {
		String lText = text;
		try {
			String pattern = "href=(\"|')(.*?)(\"|')";
			// Every quoted href value is replaced with a no-op javascript link, whatever it
			// pointed to.
			lText = lText.replaceAll(pattern, "href=\"javascript:void();\"");
		} catch (Exception e) {
			L.e(TAG, "", e);
		}
		return lText;
	}
	
	
	private static final String HTML_TAG_PATTERN = "<(\"[^\"]*\"|'[^']*'|[^'\">])*>";
	 
	public static boolean isHtml(final String code){
		return Pattern.compile(HTML_TAG_PATTERN).matcher(code).matches();
	}

}

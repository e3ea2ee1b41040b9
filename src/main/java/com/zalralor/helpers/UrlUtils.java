package com.zalralor.helpers;

import android.graphics.Point;
import android.text.TextUtils;

import com.zalralor.app_80075.R;
import com.zalralor.models.DataRow;

public class UrlUtils {

	public static final String TAG = UrlUtils.class.getName();
	
	public final static String BLANK_IMAGE_URL = "http://cdn.mblrd.com/i/1-1/ca/aHR0cDovL21vYmlsZXJvYWRpZS5jb20vaW1nLzF4MS5wbmc,";
	public final static String BLANK_IMAGE_ENCODED_URL = "http://cdn.mblrd.com/i/1-1/ca/aHR0cDovL2Nkbi5tYmxyZC5jb20vaS8xLTEvY2EvYUhSMGNEb3ZMMjF2WW1sc1pYSnZZV1JwWlM1amIyMHZhVzFuTHpGNE1TNXdibWMs";
	
	public static String buildMoroUrl(String controller, String categoryId, String id, String dataType) {
		String url = Strings.build("moro://", controller);
		String divider = "?";
		if (!Utils.isEmpty(categoryId)) {
			url = Strings.build(url, divider, "category_id=", categoryId);
			divider = "&";
		}
		if (!Utils.isEmpty(id)) {
			url = Strings.build(url, divider, "id=", id);
			divider = "&";
		}
		if (!Utils.isEmpty(dataType)) {
			url = Strings.build(url, divider, "data_type=", dataType);
		}
		
		return url;
	}
	
	/**
	 * show_id is always added last, joined with "&" or, when it is the only parameter, "?".
	 */
	public static String buildMoroUrl(String controller, String categoryId, String id, String dataType, String showId) {
		String url = buildMoroUrl(controller, categoryId, id, dataType);
		String divider = url.contains("?") ? "&" : "?";
		if (!Utils.isEmpty(showId)) {
			url = Strings.build(url, divider, "show_id=", showId);
		}
		
		return url;
	}
	
	/**
	* Is this a MoRo image url?  If it is then we know what controls
	* have caused this url to be created so we can do smart clients side resizing
	*/
	public static boolean isMoroImageUrl(String url) {
		boolean result = false;
		// The blank placeholder URLs are excluded by name because their fifth segment is "1-1",
		// which would pass the numeric check below.
		if (!Utils.isEmpty(url)
				&& !url.equalsIgnoreCase(BLANK_IMAGE_URL)
				&& !url.equalsIgnoreCase(BLANK_IMAGE_ENCODED_URL)) {
			
			String[] split = url.split("/");
			
			if (split.length > 4) {
				result = Utils.isNumeric(split[4].replace("-", ""));
			}
			
			if (!result) {
				L.v(TAG, "Image URL not in MoRo format: " + url);
			}
		}
		return result;
	}
	
	public static boolean isMoroUrl(String link) {
		return !Utils.isEmpty(link) && link.contains("moro://");
	}
	
	public static boolean isMapUrl(String link) {
		return !Utils.isEmpty(link) 
				&& link.contains("maps.google.com");
	}
	
	public static boolean isPlayStoreUrl(String link) {
		return !Utils.isEmpty(link) 
			&& (link.contains("market://") ||
				link.contains("play.google.com"));
	}
	
	/**
	 * Checks whether the passed string is a phone url.
	 * @param url The string that might be a phone url
	 * @return True if the url starts with "tel:", false otherwise.
	 */
	public static boolean isPhoneUrl(String url) {
		return !TextUtils.isEmpty(url) && url.startsWith("tel:");
	}
	
	/**
	 * Returns null unless the URL is a MoRo image URL whose size segment parses as "width-height".
	 * Example: "640-480" gives (640, 480). A segment without a dash throws, is logged, and also
	 * yields null.
	 */
	public static Point getSize(String url) {
		Point size = null;
		if (isMoroImageUrl(url)) {
			try {
				String[] tokens = url.split("/");
				String dims = tokens[4];
				String[] dim = dims.split("-");
				int originalWidth = Integer.parseInt(dim[0]);
				int originalHeight = Integer.parseInt(dim[1]);
				size = new Point(originalWidth, originalHeight);
			} catch (Exception e) {
				L.e(TAG, "Failed to get size from url: " + url, e);
			}
		}
		return size;
	}
	
    /**
     * Changes the width on a MoRo url so the image loads fast
     */
	public static String changeWidthScaledPhotocard(String url, int w, int h) {
    	
		// Fits the image inside w by h, keeping its aspect ratio, using integer division. Example:
		// "600-800" with w=300, h=300 gives height 400 > 300, so the result is "225-300".
		// "800-600" is worked the same way and written back swapped as "300-225".
		if (isMoroImageUrl(url)) {
    		
    		try {
    			
    			String[] tokens = url.split("/");
    			
    			String dims = tokens[4];
    			String[] dim = dims.split("-");
    			
                boolean swap = false;
    			int originalWidth = Integer.parseInt(dim[0]);
    			int originalHeight = Integer.parseInt(dim[1]);
    			if(originalWidth>originalHeight) {
    				originalWidth = Integer.parseInt(dim[1]);
    				originalHeight = Integer.parseInt(dim[0]);
    				swap=true;
    			}
    			int oldH = originalHeight;
    			int oldW = originalWidth;
    			
    			originalWidth = w;
    			originalHeight = oldH*originalWidth/oldW;
    			
    			if(originalHeight>h) {
    				originalHeight = h;
    				originalWidth = originalHeight*oldW/oldH;
    			}
    			
    			if(swap) dims = Strings.build(String.valueOf(originalHeight), "-", String.valueOf(originalWidth));
    			else     dims = Strings.build(String.valueOf(originalWidth), "-", String.valueOf(originalHeight));
    			
    			tokens[4] = dims;
    			// This needs at least six segments. Otherwise the exception is caught and the URL
    			// is returned unchanged.
    			tokens[5] = "swpng";
    			
    			StringBuffer sb = new StringBuffer();
    			tokens[1]="";
    			// tokens[1] is empty, so rejoining with "/" restores the "//" after the scheme.
    			// split drops trailing empty strings, so a trailing slash is lost.
    			for (int i=0; i<tokens.length; i++) {
    		        if (i > 0) 
    		        	sb.append("/");
    		        
    		        sb.append(tokens[i]);
    		    }
    			
    			L.v(TAG, "Orig (Backgrounds.GRID): " + url);
    			L.v(TAG, "New (Backgrounds.GRID): " + sb.toString());
    			url = sb.toString();
    		} catch(Exception e) {
    			L.e(TAG, "Failed to manipulate grid background URL: " + url, e);
    		}
    	}
		
		return url;

    }

	/**
	 * Gets the image to display in a list. In order from smallest to largest the
	 * executed order to determine the url is:<br>
	 * <li>Thumbnail</li>
	 * <li>Original image</li>
	 * <li>Image</li>
	 * <li>Fullsize</li>
	 * 
	 * @param rawData The DataRow holding the data in for the current url
	 */
	public static String getListImageUrl(DataRow rawData) {
		// Falls back through the keys in order and returns whatever the last lookup gives if all
		// are empty.
		String url = rawData.getValue(R.string.K_THUMBNAIL);
		if (TextUtils.isEmpty(url)) {
			url = rawData.getValue(R.string.K_ORIGINAL_IMAGE);
			if (TextUtils.isEmpty(url)) {
				url = rawData.getValue(R.string.K_IMG);
				if (TextUtils.isEmpty(url)) {
					url = rawData.getValue(R.string.K_FULLSIZE);
				}
			}
		}
		return url;
	}

	/**
	 * Gets the image to display on a detail page. In order from largest to 
	 * smallest the executed order to determine the url is:<br>
	 * <li>Fullsize</li>
	 * <li>Original</li>
	 * <li>Image</li>
	 * <li>Thumbnail</li>
	 * 
	 * @param rawData The DataRow holding the data in for the current url
	 */
	public static String getDetailImageUrl(DataRow rawData) {
		String url = rawData.getValue(R.string.K_FULLSIZE);
		if (TextUtils.isEmpty(url)) {
			url = rawData.getValue(R.string.K_ORIGINAL_IMAGE);
			if (TextUtils.isEmpty(url)) {
				url = rawData.getValue(R.string.K_IMG);
				if (TextUtils.isEmpty(url)) {
					url = rawData.getValue(R.string.K_THUMBNAIL);
				}
			}
		}
		return url;
	}
	
}

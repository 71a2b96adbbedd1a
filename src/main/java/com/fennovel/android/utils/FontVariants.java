/*
 * Holds font family names and a static map from "family.style" keys to font asset paths, which is
 * filled once when the class loads.
 */
package com.fennovel.android.utils;

import com.fennovel.android.util.RMFontUtils;

import java.util.HashMap;
import java.util.Map;

public class FontVariants extends RMFontUtils.RMCustomTypeface {
	
	// Custom font variants
	public static String DEFAULT_FONT = "";
	/**
	 * These names serve as key prefixes in fontMap. Keys are formed as the name plus a suffix such
	 * as .Light or .Bold-Italic.
	 */
	public static String CONTENT_FONT = "Whitney";
	public static String HTML_CONTENT_FONT = "Sentinel";

	// Font variants --> asset map
	public static Map<String, String> fontMap = new HashMap<String, String>();
	
	// Content font variants
	static {
		// Each family gets four entries: Light, Italic, Bold and Bold-Italic. A lookup with any
		// other suffix finds nothing.
		fontMap.put(CONTENT_FONT + ".Light", "fonts/Whitney-Book-Bas.otf");
		fontMap.put(CONTENT_FONT + ".Italic", "fonts/Whitney-BookItalic-Bas.otf");
		fontMap.put(CONTENT_FONT + ".Bold", "fonts/Whitney-Semibold-Bas.otf");
		fontMap.put(CONTENT_FONT + ".Bold-Italic", "fonts/Whitney-SemiboldItalic-Bas.otf");

		fontMap.put(HTML_CONTENT_FONT + ".Light", "fonts/Sentinel-Light.otf");
		fontMap.put(HTML_CONTENT_FONT + ".Italic", "fonts/Sentinel-LightItalic.otf");
		fontMap.put(HTML_CONTENT_FONT + ".Bold", "fonts/Sentinel-Semibold.otf");
		fontMap.put(HTML_CONTENT_FONT + ".Bold-Italic", "fonts/Sentinel-SemiboldItalic.otf");
	}
	
}

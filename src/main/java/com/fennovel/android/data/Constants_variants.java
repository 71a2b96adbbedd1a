package com.fennovel.android.data;

import com.fennovel.android.utils.FontVariants;

/**
 * Values that differ per app variant, next to FontVariants.
 */
public class Constants_variants {

	/**
	 * Appended to the post body's style sheet (PermalinkFragment): sets the text in the HTML
	 * content font that RMFontUtils.getCSSFontFace declares, with its reading size and colours.
	 */
	public static final String globalCssCustom =
			"body {font-family: '" + FontVariants.HTML_CONTENT_FONT + "', serif; font-size: 18px; line-height: 1.5;"
			+ " color: #333333; word-wrap: break-word;}\n"
			+ "a {color: #3b83c0; text-decoration: none;}\n";
}

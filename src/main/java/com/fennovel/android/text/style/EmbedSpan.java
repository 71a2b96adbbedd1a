/*
 * Image span that carries an embed's HTML markup and its shortcode beside the bitmap it draws, so
 * both travel with the text.
 */
package com.fennovel.android.text.style;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.style.ImageSpan;

public class EmbedSpan extends ImageSpan {

	public String media_html;
	public String shortcode;
	public String image;
	
	public EmbedSpan(Context context, Bitmap image, String htmlCode, String shortcode) {
		super(context, image);
		this.media_html = htmlCode;
		this.shortcode = shortcode;
	}

}

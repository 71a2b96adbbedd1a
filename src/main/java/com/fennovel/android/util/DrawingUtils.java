package com.fennovel.android.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Text measuring and drawing helpers for the placeholder bitmaps of the post editor.
 */
public class DrawingUtils {

	/**
	 * Width in pixels of text drawn at the given font size.
	 */
	public static int calculateWidthFromFontSize(String text, int fontSize) {
		return getTextBounds(text, fontSize).width();
	}

	/**
	 * Height in pixels of the ink of text drawn at the given font size.
	 */
	public static int calculateHeightFromFontSize(String text, int fontSize) {
		return getTextBounds(text, fontSize).height();
	}

	private static Rect getTextBounds(String text, int fontSize) {
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		return bounds;
	}

	/**
	 * Draws text word-wrapped to fit between x and width, starting with its first baseline at y.
	 * Each further line goes textSize pixels lower; newlines in the text start a new line.
	 */
	public static void drawMultilineText(String text, int x, int y, Paint paint, Canvas canvas, int textSize, int width) {
		int baseline = y;
		for (String paragraph : text.split("\n")) {
			String line = "";
			for (String word : paragraph.split(" ")) {
				String candidate = line.length() == 0 ? word : line + " " + word;
				if (line.length() > 0 && paint.measureText(candidate) > width - x) {
					canvas.drawText(line, x, baseline, paint);
					baseline += textSize;
					line = word;
				} else {
					line = candidate;
				}
			}
			canvas.drawText(line, x, baseline, paint);
			baseline += textSize;
		}
	}
}

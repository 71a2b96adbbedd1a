package com.fennovel.android.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Photo filters of the image editor. Each returns a new ARGB_8888 bitmap and leaves the source
 * untouched, so the thumbnails can all be made from one image. Alpha is kept.
 */
public class ImageFiltersUtils {

	/**
	 * Luminance grey: 0.299 R + 0.587 G + 0.114 B in every channel.
	 */
	public static Bitmap getGrayScale(Bitmap source, Context context) {
		int[] pixels = getPixels(source);
		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			int gray = (int) (0.299f * red(c) + 0.587f * green(c) + 0.114f * blue(c));
			pixels[i] = argb(c >>> 24, gray, gray, gray);
		}
		return toBitmap(source, pixels);
	}

	/**
	 * Negative: every channel becomes 255 minus itself.
	 */
	public static Bitmap getInvert(Bitmap source) {
		int[] pixels = getPixels(source);
		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			pixels[i] = argb(c >>> 24, 255 - red(c), 255 - green(c), 255 - blue(c));
		}
		return toBitmap(source, pixels);
	}

	/**
	 * The usual sepia tone matrix, clamped to 255.
	 */
	public static Bitmap getSepia(Bitmap source) {
		int[] pixels = getPixels(source);
		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			int r = red(c), g = green(c), b = blue(c);
			pixels[i] = argb(c >>> 24,
					(int) (0.393f * r + 0.769f * g + 0.189f * b),
					(int) (0.349f * r + 0.686f * g + 0.168f * b),
					(int) (0.272f * r + 0.534f * g + 0.131f * b));
		}
		return toBitmap(source, pixels);
	}

	/**
	 * Warms the picture: red up by 30, blue down by 30.
	 */
	public static Bitmap getTemperature(Bitmap source) {
		int[] pixels = getPixels(source);
		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			pixels[i] = argb(c >>> 24, red(c) + 30, green(c), blue(c) - 30);
		}
		return toBitmap(source, pixels);
	}

	/**
	 * Darkens towards the corners: the centre keeps its colour and the corners keep 30% of it,
	 * falling off with the square of the distance.
	 */
	public static Bitmap getVignette(Bitmap source, Context context) {
		int width = source.getWidth();
		int height = source.getHeight();
		int[] pixels = getPixels(source);
		float centerX = width / 2f;
		float centerY = height / 2f;
		float maxDistanceSquared = centerX * centerX + centerY * centerY;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				float dx = x - centerX;
				float dy = y - centerY;
				float factor = 1f - 0.7f * (dx * dx + dy * dy) / maxDistanceSquared;
				int c = pixels[y * width + x];
				pixels[y * width + x] = argb(c >>> 24, (int) (red(c) * factor), (int) (green(c) * factor),
						(int) (blue(c) * factor));
			}
		}
		return toBitmap(source, pixels);
	}

	private static int[] getPixels(Bitmap source) {
		int[] pixels = new int[source.getWidth() * source.getHeight()];
		source.getPixels(pixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
		return pixels;
	}

	private static Bitmap toBitmap(Bitmap source, int[] pixels) {
		Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
		return result;
	}

	private static int red(int color) {
		return (color >> 16) & 0xff;
	}

	private static int green(int color) {
		return (color >> 8) & 0xff;
	}

	private static int blue(int color) {
		return color & 0xff;
	}

	/**
	 * Packs the channels, clamping r, g and b to 0..255.
	 */
	private static int argb(int alpha, int r, int g, int b) {
		return (alpha << 24) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
	}

	private static int clamp(int value) {
		return value < 0 ? 0 : (value > 255 ? 255 : value);
	}
}

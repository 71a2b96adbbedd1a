/*
 * Shared Crouton notice styles and the color constants they use. All four styles wrap their height
 * to content and differ only in duration and colors.
 */
package com.fennovel.android.util.frontend;

import android.view.ViewGroup.LayoutParams;

import com.fennovel.android.R;

import de.keyboardsurfer.android.widget.crouton.Style;

public class RMStyle {

	/**
	 * These are raw ARGB values passed to setBackgroundColorValue. The two resource ids below go
	 * through setBackgroundColor instead.
	 */
	public static final int holoRedLight = 0xffff4444;
	public static final	int holoBlueLight = 0xff33b5e5;
	public static final int fennovel_lame_yellow = R.color.fennovel_lame_yellow;
	public static final int fennovel_black_clear = R.color.fennovel_black_clear;
	public static final	Style ALERT = new Style.Builder().setDuration(5000).setBackgroundColorValue(holoRedLight).setHeight(LayoutParams.WRAP_CONTENT).build();
	public static final Style INFO = new Style.Builder().setDuration(3000).setBackgroundColorValue(holoBlueLight).setHeight(LayoutParams.WRAP_CONTENT).build();
	/**
	 * A duration of 999000 milliseconds, about 16.6 minutes, keeps the notice up for practical
	 * purposes.
	 */
	public static final Style INFO_EXTRA_LONG = new Style.Builder().setDuration(999000).setBackgroundColorValue(holoBlueLight).setHeight(LayoutParams.WRAP_CONTENT).build();
	/**
	 * Takes color resource ids for both the background and the text.
	 */
	public static final	Style CONFIRM = new Style.Builder().setDuration(3000).setBackgroundColor(fennovel_lame_yellow).setTextColor(fennovel_black_clear).setHeight(LayoutParams.WRAP_CONTENT).build();
}

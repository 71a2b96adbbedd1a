/*
 * Gives a view pressed feedback by swapping its background color. It paints the pressed color
 * resource on finger down and the released color resource on up or cancel. Both values are color
 * resource ids that are resolved through Resources on each touch.
 */
package com.fennovel.android.util.frontend;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;

import com.fennovel.android.R;

public class OnTouchClickCustom implements View.OnTouchListener {

	private final Resources resources;
	private final int pressedColor;
	private final int releasedColor;
	
	public OnTouchClickCustom(Resources resources, int pressedColor, int releasedColor) {
		this.resources = resources;
		this.pressedColor = pressedColor;
		this.releasedColor = releasedColor;
	}
	
	public OnTouchClickCustom(Resources resources, int pressedColor) {
		// With no released color given, the background returns to the transparent color resource.
		this(resources, pressedColor, R.color.transparent);
	}
	 
	 @Override
     public boolean onTouch(final View v, final MotionEvent e)
     {
             switch (e.getAction())
             {
                     case MotionEvent.ACTION_DOWN:
                             v.setBackgroundColor(resources.getColor(pressedColor));
                             break;
                     case MotionEvent.ACTION_CANCEL:
                     case MotionEvent.ACTION_UP:
                     {
                             v.setBackgroundColor(resources.getColor(releasedColor));
                             break;
                     }
             }
             // Returns false so the event is not consumed and the view's own click handling still
             // runs.
             return false;
     }
}

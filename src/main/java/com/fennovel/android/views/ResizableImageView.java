/*
 * Measures an ImageView at the width its parent offers and derives the height from an aspect
 * ratio, so the image fills the width without distortion.
 */
package com.fennovel.android.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ResizableImageView extends ImageView {

	public ResizableImageView(Context context, AttributeSet attr) {
		super(context,attr);
	}
	
	private int fixedHeight = -1;
	private int fixedWidth = -1;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// Both fixed sizes must be set to use them; otherwise the drawable's own ratio applies,
    	// e.g. width 1080 with a 300x400 intrinsic size gives ceil(1080*400/300) = 1440.
    	if (fixedHeight != -1 && fixedWidth != -1) {
    		int requestedWidth = MeasureSpec.getSize(widthMeasureSpec);
    		int computedHeight =
    			(int) Math.ceil((float) requestedWidth * fixedHeight / fixedWidth);
    		
    		setMeasuredDimension(requestedWidth, computedHeight);
    	} else {
	        Drawable d = getDrawable();
	
	        if(d!=null){
	            int width = MeasureSpec.getSize(widthMeasureSpec);
	            int height = (int) Math.ceil((float) width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
	            setMeasuredDimension(width, height);
	        }else{
	            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	        }
    	}
    }

	public void setFixedHeight(int h) {
		fixedHeight = h;
	}

	public void setFixedWidth(int w) {
		fixedWidth = w;
	}
}

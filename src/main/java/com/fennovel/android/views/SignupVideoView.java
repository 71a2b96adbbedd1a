package com.fennovel.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class SignupVideoView extends VideoView {
  
	 /**
	  * Takes the default size offered by the parent in both dimensions,
	  * regardless of the video's aspect ratio.
	  */
      @Override
      public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	
    	// With an UNSPECIFIED spec getDefaultSize returns the given minimum, 0 here, so that
    	// dimension measures as zero.
    	int width = getDefaultSize(0, widthMeasureSpec);
    	int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
      }
	
  public SignupVideoView(Context context) {
    super(context);
  }

  public SignupVideoView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SignupVideoView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
}

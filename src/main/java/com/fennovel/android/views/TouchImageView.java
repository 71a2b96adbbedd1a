/*
 * ImageView subclass whose constructors only pass through to ImageView. It adds zoom-related
 * fields: original width and height, a mode starting at 0, two touch points, and saveScale 1 next
 * to minScale 1 and maxScale 3.
 */
package com.fennovel.android.views;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TouchImageView extends ImageView {
    protected float origWidth, origHeight;
    int mode = 0;
    PointF last = new PointF();
    PointF start = new PointF();
    float minScale = 1f;
    float maxScale = 3f;
    float saveScale = 1f;

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

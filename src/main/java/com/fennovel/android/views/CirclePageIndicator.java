/*
 * Draws a row or column of page dots, with one circle per page and a filled marker circle on the
 * active page. The constructor reads appearance from style attributes, with resource defaults.
 * Setters change it and then invalidate, or relayout when the orientation changes. onMeasure sizes
 * the view from the dot count and radius, and onDraw places the circles three radii apart along
 * the long axis. The active dot survives instance-state save and restore.
 */
package com.fennovel.android.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fennovel.android.R;

public class CirclePageIndicator extends View {
	
	/**
	 * The setters and the restore path always assign both fields together, and snap decides which
	 * one onDraw reads.
	 */
	private int currentDot,selectedDot;
	/**
	 * Fraction of one dot spacing added to the marker position when snap is off.
	 */
	private float pageOffset;
	private final Paint pagePaint;
	private final Paint strokePaint;
	private final Paint fillPaint;
	private float radius;
	private boolean centered;
	private int orientation;
	private int dotCount;
	private boolean snap;
	
	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.vpiCirclePageIndicatorStyle);
	}

	public CirclePageIndicator(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
		pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		// In the layout editor, the paints keep their defaults and no resources or attributes are
		// read.
		if (isInEditMode())
		{
			return;
		}

		dotCount = 0;
		// Load defaults from resources
		final Resources res = getResources();
		final int defaultPageColor = res.getColor(R.color.default_circle_indicator_page_color);
		final int defaultFillColor = res.getColor(R.color.default_circle_indicator_fill_color);
		final int defaultOrientation = res.getInteger(R.integer.default_circle_indicator_orientation);
		final int defaultStrokeColor = res.getColor(R.color.default_circle_indicator_stroke_color);
		final float defaultStrokeWidth = res.getDimension(R.dimen.default_circle_indicator_stroke_width);
		final float defaultRadius = res.getDimension(R.dimen.default_circle_indicator_radius);
		final boolean defaultCentered = res.getBoolean(R.bool.default_circle_indicator_centered);
		final boolean defaultSnap = res.getBoolean(R.bool.default_circle_indicator_snap);

		// Retrieve styles attributes
		final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator, defStyle, 0);

		centered = attributes.getBoolean(R.styleable.CirclePageIndicator_centered, defaultCentered);
		orientation = attributes.getInt(R.styleable.CirclePageIndicator_android_orientation, defaultOrientation);
		pagePaint.setStyle(Paint.Style.FILL);
		pagePaint.setColor(attributes.getColor(R.styleable.CirclePageIndicator_pageColor, defaultPageColor));
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(attributes.getColor(R.styleable.CirclePageIndicator_strokeColor, defaultStrokeColor));
		strokePaint.setStrokeWidth(attributes.getDimension(R.styleable.CirclePageIndicator_strokeWidth, defaultStrokeWidth));
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(attributes.getColor(R.styleable.CirclePageIndicator_fillColor, defaultFillColor));
		radius = attributes.getDimension(R.styleable.CirclePageIndicator_radius, defaultRadius);
		snap = attributes.getBoolean(R.styleable.CirclePageIndicator_snap, defaultSnap);

		// setBackground exists only from API 16, so older releases use setBackgroundDrawable.
		Drawable background = attributes.getDrawable(R.styleable.CirclePageIndicator_android_background);
		if (background != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				setBackground(background);
			} else {
				setBackgroundDrawable(background);
			}
		}

		// The TypedArray has to be recycled once all attributes are read.
		attributes.recycle();
	}
	
	/**
	 * Only redraws. A wrap_content size picks up the new count on the next layout pass.
	 */
	public void setDotCount(int number) {
		this.dotCount = number;
		invalidate();
	}
	
	public int getDotCount() {
		return this.dotCount;
	}
	
	public void setActiveDot(int number) {
		this.currentDot = number;
		this.selectedDot = number;
		invalidate();
	}

	public void setCentered(boolean centered) {
		this.centered = centered;
		invalidate();
	}

	public boolean isCentered() {
		return centered;
	}

	public void setPageColor(int pageColor) {
		pagePaint.setColor(pageColor);
		invalidate();
	}

	public int getPageColor() {
		return pagePaint.getColor();
	}

	public void setFillColor(int fillColor) {
		fillPaint.setColor(fillColor);
		invalidate();
	}

	public int getFillColor() {
		return fillPaint.getColor();
	}

	/**
	 * Only HORIZONTAL and VERTICAL are accepted. Swapping the axis changes the measured size, so
	 * this requests layout rather than only invalidating.
	 */
	public void setOrientation(int orientation) {
		switch (orientation) {
			case LinearLayout.HORIZONTAL:
			case LinearLayout.VERTICAL:
				this.orientation = orientation;
				requestLayout();
				break;

			default:
				throw new IllegalArgumentException("Orientation must be either HORIZONTAL or VERTICAL.");
		}
	}

	public int getOrientation() {
		return orientation;
	}

	public void setStrokeColor(int strokeColor) {
		strokePaint.setColor(strokeColor);
		invalidate();
	}

	public int getStrokeColor() {
		return strokePaint.getColor();
	}

	public void setStrokeWidth(float strokeWidth) {
		strokePaint.setStrokeWidth(strokeWidth);
		invalidate();
	}

	public float getStrokeWidth() {
		return strokePaint.getStrokeWidth();
	}

	public void setRadius(float radius) {
		this.radius = radius;
		invalidate();
	}

	public float getRadius() {
		return radius;
	}

	public void setSnap(boolean snap) {
		this.snap = snap;
		invalidate();
	}

	public boolean isSnap() {
		return snap;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		final int count = this.dotCount;

		if (count == 0)
		{
			return;
		}
		// An out-of-range active dot is clamped to the last dot and this frame is skipped.
		// setCurrentItem invalidates, so the next pass draws it. Example: count 3 with currentDot
		// 5 becomes 2.
		if (this.currentDot >= count)
		{
			setCurrentItem(count - 1);
			return;
		}

		int longSize = 0;
		int longPaddingBefore = 0;
		int longPaddingAfter = 0;
		int shortPaddingBefore = 0;

		// The long axis runs along the dots and the short axis runs across them, so horizontal and
		// vertical share the drawing code below.
		if (orientation == LinearLayout.HORIZONTAL) {
			longSize = getWidth();
			longPaddingBefore = getPaddingLeft();
			longPaddingAfter = getPaddingRight();
			shortPaddingBefore = getPaddingTop();
		} else {
			longSize = getHeight();
			longPaddingBefore = getPaddingTop();
			longPaddingAfter = getPaddingBottom();
			shortPaddingBefore = getPaddingLeft();
		}

		// Centers sit three radii apart: one diameter plus a one-radius gap.
		final float threeRadius = radius * 3.0f;
		final float shortOffset = shortPaddingBefore + radius;
		float longOffset = longPaddingBefore + radius;
		if (centered) {
			// Centering adds half the free content length minus half the total spacing. Example:
			// 300 content pixels, radius 10 and 4 dots give 150 - 60 = 90.
			longOffset += ((longSize - longPaddingBefore - longPaddingAfter) / 2.0f) - ((count * threeRadius) / 2.0f);
		}

		float dX = 0;
		float dY = 0;

		// The page fill shrinks by half the stroke width so it sits inside the stroke ring. Radius
		// 10 with stroke 2 gives 9.
		float pageFillRadius = radius;
		if (strokePaint.getStrokeWidth() > 0) {
			pageFillRadius -= strokePaint.getStrokeWidth() / 2.0f;
		}

		//Draw stroked circles
		for (int iLoop = 0; iLoop < count; iLoop++) {
			float drawLong = longOffset + (iLoop * threeRadius);
			if (orientation == LinearLayout.HORIZONTAL) {
				dX = drawLong;
				dY = shortOffset;
			} else {
				dX = shortOffset;
				dY = drawLong;
			}
			// Only paint fill if not completely transparent
			if (pagePaint.getAlpha() > 0) {
				canvas.drawCircle(dX, dY, pageFillRadius, pagePaint);
			}

			// Only paint stroke if a stroke width was non-zero
			if (pageFillRadius != radius) {
				canvas.drawCircle(dX, dY, radius, strokePaint);
			}
		}

		//Draw the filled circle according to the current scroll
		float cx = (snap ? selectedDot : currentDot) * threeRadius;
		// With snap, the marker jumps to selectedDot. Without it, pageOffset slides it between
		// dots, so currentDot 1 with offset 0.5 lands 1.5 spacings (45 pixels at radius 10) past
		// the first dot.
		if (!snap) {
			cx += (pageOffset * threeRadius);
		}
		if (orientation == LinearLayout.HORIZONTAL) {
			dX = longOffset + cx;
			dY = shortOffset;
		} else {
			dX = shortOffset;
			dY = longOffset + cx;
		}
		// The marker uses the full radius and is drawn last, so it covers the page circle beneath
		// it.
		canvas.drawCircle(dX, dY, radius, fillPaint);
	}
	
	public void setCurrentItem(int item) {
		this.currentDot = item;
		this.selectedDot = item;
		invalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For vertical layouts the specs are swapped, so measureWidth always computes the long
		// axis and measureHeight the short one.
		if (orientation == LinearLayout.HORIZONTAL) {
			setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
		} else {
			setMeasuredDimension(measureHeight(widthMeasureSpec), measureWidth(heightMeasureSpec));
		}
	}

	private int measureWidth(int measureSpec) {
		int result = 0;
		final int specMode = MeasureSpec.getMode(measureSpec);
		final int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			//We were told how big to be
			result = specSize;
		} else {
			//Calculate the width according the views count
			final int count = dotCount;
			// Long-axis length is count diameters plus count - 1 one-radius gaps, plus padding and
			// 1 pixel. Example: 4 dots at radius 10 with no padding give 80 + 30 + 1 = 111.
			result = (int)(getPaddingLeft() + getPaddingRight() + (count * 2 * radius) + (count - 1) * radius + 1);
			//Respect AT_MOST value if that was what is called for by measureSpec
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	private int measureHeight(int measureSpec) {
		// Short-axis thickness is one diameter plus top and bottom padding plus 1 pixel, capped by
		// an AT_MOST limit.
		int result = 0;
		final int specMode = MeasureSpec.getMode(measureSpec);
		final int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			//We were told how big to be
			result = specSize;
		} else {
			//Measure the height
			result = (int)(2 * radius + getPaddingTop() + getPaddingBottom() + 1);
			//Respect AT_MOST value if that was what is called for by measureSpec
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}
	
	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// The state must be the SavedState written below. The one saved dot restores both
		// currentDot and selectedDot.
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		currentDot = savedState.currentDot;
		selectedDot = savedState.currentDot;
		requestLayout();
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState savedState = new SavedState(superState);
		// Only currentDot is written. selectedDot is rebuilt from it on restore.
		savedState.currentDot = currentDot;
		return savedState;
	}

	static class SavedState extends BaseSavedState {
		public static final Creator<SavedState> CREATOR = new CirclePageIndicatorSavedStateCreator();
		int currentDot;

		// Used by the CREATOR to reach the private parcel constructor
		SavedState(Parcel in, byte unused) {
			this(in);
		}

		public SavedState(Parcelable superState) {
			super(superState);
		}

		/**
		 * Reads the super state first and then the dot, in the same order writeToParcel writes
		 * them.
		 */
		private SavedState(Parcel in) {
			super(in);
			currentDot = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(currentDot);
		}
	}
}

/*
 * Image span that opens the same shortcode dialog as its paired ExpanderUrlSpan when tapped in a
 * RichEditText. It keeps no visibility flag of its own; it reads and sets the expander's
 * isDialogVisible, so a tap on either span is ignored while the dialog is open.
 */
package com.fennovel.android.text.style;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.style.ImageSpan;
import android.view.View;

import com.fennovel.android.activities.post.AddShortcodeDialogFragment;
import com.fennovel.android.activities.post.EditPostActivity;
import com.fennovel.android.views.RichEditText;

public class IconExpanderSpan extends ImageSpan implements IExpanderUrl {

	private final String url;
	private final Context context;
	private ExpanderUrlSpan expander;
	private AddShortcodeDialogFragment dialogFragment;

	public IconExpanderSpan(Context context, ExpanderUrlSpan span, Bitmap image, String url) {
		super(context, image);
		this.expander = span;
		this.url = url;
		this.context = context;
	}

	/**
	 * Not an override, since ImageSpan has no onClick, so a caller must invoke this directly.
	 */
	public void onClick(View view) {
		if (view instanceof RichEditText) {
			if (!expander.isDialogVisible) {
				expander.isDialogVisible = true;
				RichEditText editText = (RichEditText) view;
				dialogFragment = new AddShortcodeDialogFragment();
				dialogFragment.setContext(context);
				// Passing this routes the dialog's updateIsDialogVisible call to the expander's
				// shared flag.
				dialogFragment.setSpanContext(this);
				dialogFragment.setRichEditText(editText);
				dialogFragment.setUrl(url);
				dialogFragment.show(((EditPostActivity) context).getSupportFragmentManager(), "addShortcodesDialog");
			}
		}
	}

	@Override
	public void updateIsDialogVisible(boolean isVisible) {
		expander.isDialogVisible = isVisible;
	}
}

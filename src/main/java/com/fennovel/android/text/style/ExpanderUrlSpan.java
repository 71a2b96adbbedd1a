/*
 * Link span that, when tapped inside a RichEditText, opens an AddShortcodeDialogFragment for its
 * URL on the EditPostActivity's fragment manager. The public isDialogVisible flag blocks a second
 * dialog until the dialog calls updateIsDialogVisible to clear it.
 */
package com.fennovel.android.text.style;

import android.content.Context;
import android.text.style.URLSpan;
import android.view.View;

import com.fennovel.android.activities.post.AddShortcodeDialogFragment;
import com.fennovel.android.activities.post.EditPostActivity;
import com.fennovel.android.views.RichEditText;

public class ExpanderUrlSpan extends URLSpan implements IExpanderUrl {

	private final Context context;
	private final String url;
	/**
	 * IconExpanderSpan reads and writes this flag directly, so both spans share one open-dialog
	 * gate.
	 */
	public boolean isDialogVisible = false;
	private AddShortcodeDialogFragment dialogFragment;

	public ExpanderUrlSpan(Context context, String url) {
		super(url);
		this.context = context;
		this.url = url;
	}

	@Override
	public void onClick(View view) {
		if (view instanceof RichEditText) {
			if (!isDialogVisible) {
				isDialogVisible = true;
				RichEditText editText = (RichEditText) view;
				dialogFragment = new AddShortcodeDialogFragment();
				dialogFragment.setContext(context);
				dialogFragment.setSpanContext(this);
				dialogFragment.setRichEditText(editText);
				dialogFragment.setUrl(url);
				// Requires context to be an EditPostActivity, or this cast throws
				// ClassCastException.
				dialogFragment.show(((EditPostActivity) context).getSupportFragmentManager(), "addShortcodesDialog");
			}
		}
	}
	
	//Called from the Dialog to update it's status
	@Override
	public void updateIsDialogVisible(boolean isVisible){
		isDialogVisible = isVisible;
	}
}

/*
 * Shares a post's URL with the share target at a given list position: outside white-label builds
 * the URL is shortened first, then a send intent carrying the post title is opened and the dialog
 * is dismissed.
 */
package com.fennovel.android.fragments;

import android.content.Intent;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.fennovel.android.async.ShortLinkAsync;
import com.fennovel.android.data.WhiteLabelHelper;
import com.fennovel.android.util.AsyncTask;
import com.fennovel.android.util.PackageManagerUtils;

import java.util.concurrent.ExecutionException;

final class ShareTargetClickListener implements View.OnClickListener {
	final SharePostDialogFragment fragment;
	final int                     position;

	ShareTargetClickListener(SharePostDialogFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		String cleanUrl = fragment.url;
		if (!WhiteLabelHelper.isWhiteLabel(fragment.getActivity())) {
			try {
				// get blocks the click handler until the shortening task finishes; if it is
				// interrupted or fails, cleanUrl keeps the original URL and the error message is
				// logged.
				cleanUrl = new ShortLinkAsync(fragment.getActivity(), null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cleanUrl).get();
			} catch (InterruptedException e) {
				Crashlytics.log(e.getMessage());
			} catch (ExecutionException e) {
				Crashlytics.log(e.getMessage());
			}
		}

		// position picks the share handler whose package and activity receive the plain-text send
		// intent, and the title is passed in two argument slots.
		PackageManagerUtils.openUriExternal(cleanUrl, "text/plain", fragment.shareHandlers.get(position).package_name,
				fragment.shareHandlers.get(position).activity_name, Intent.ACTION_SEND, fragment.title, fragment.title, fragment.getActivity());
		fragment.dismiss();
	}
}

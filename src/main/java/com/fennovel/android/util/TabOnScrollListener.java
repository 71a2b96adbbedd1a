/*
 * Calls onScrolledBottom, an empty hook for subclasses, on each scroll event in which the last
 * attached child shows the adapter's last item.
 */
package com.fennovel.android.util;

import android.support.v7.widget.RecyclerView;

public class TabOnScrollListener extends RecyclerView.OnScrollListener {

	public int mHeaderHeight;

	@Override
	public void onScrolled (RecyclerView view, int dx, int dy){
		super.onScrolled(view, dx, dy);

		int currentPosition = view.getChildPosition(view.getChildAt(view.getChildCount() - 1));

		// This fires on every scroll event while the last item is visible, not once per arrival,
		// so overrides must tolerate repeated calls.
		if (view.getAdapter().getItemCount() - 1 == currentPosition) {
			onScrolledBottom();
		}

	}

	public void onScrolledBottom() {}
}

/*
 * When the article pager selects a page, passes that page's URL and the fragment's permissions to
 * the PermalinkFragment at the pager's current item. It then reapplies the alpha stored for that
 * index. Scroll events are ignored.
 */
package com.fennovel.android.fragments;

import android.support.v4.view.ViewPager;

final class ArticlePageChangeListener implements ViewPager.OnPageChangeListener {
	final ArticlePagerFragment fragment;

	ArticlePageChangeListener(ArticlePagerFragment f) {
		fragment = f;
	}

	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2) { }

	@Override
	public final void onPageSelected(int index) {
		PermalinkFragment current = (PermalinkFragment)fragment.pagerAdapter.instantiateItem(
				fragment.pager, fragment.pager.getCurrentItem());
		current.onPageVisible(fragment.pagerAdapter.getItemUrl(index));
		current.updatePermissions(fragment.permissions);
		// An index with no entry in alphaByPosition falls back to alpha 0.
		final int alpha = fragment.alphaByPosition.get(index) != null ? fragment.alphaByPosition.get(index) : 0;
		fragment.onAlphaChanged(alpha);
	}

	@Override
	public final void onPageScrollStateChanged(int arg0) { }
}

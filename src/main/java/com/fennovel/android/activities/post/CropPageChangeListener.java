/*
 * Keeps the crop tool's page index in step with its ViewPager: when a new page is selected, the
 * crop of the page being left is saved before the activity's current page moves to the new
 * position.
 */
package com.fennovel.android.activities.post;

import android.support.v4.view.ViewPager;

final class CropPageChangeListener implements ViewPager.OnPageChangeListener {

    final CropToolActivity activity;

    CropPageChangeListener(CropToolActivity cropToolActivity) {
        activity = cropToolActivity;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Must run before currentPage changes, because saveCropValue is given the page the user is
        // leaving, not the new one.
        activity.saveCropValue(activity.currentPage);
        activity.currentPage = position;
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }
}

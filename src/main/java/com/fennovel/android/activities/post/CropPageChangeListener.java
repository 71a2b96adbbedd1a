package com.fennovel.android.activities.post;

import android.support.v4.view.ViewPager;

final class CropPageChangeListener implements ViewPager.OnPageChangeListener {

    final CropToolActivity activity;

    CropPageChangeListener(CropToolActivity cropToolActivity) {
        activity = cropToolActivity;
    }

    @Override
    public final void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public final void onPageSelected(int i) {
        // Saves the page being left before currentPage moves. Swapping these two lines would store
        // the value under the new page.
        activity.saveCropValue(activity.currentPage);
        activity.currentPage = i;
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }
}

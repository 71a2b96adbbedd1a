/*
 * Runnable that calls resetScrollState and then populate on the pager it was built with.
 */
package com.fennovel.android.views;

final class AutoScrollTask implements Runnable {

    final CustomViewPager pager;

    AutoScrollTask(CustomViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void run() {
        pager.resetScrollState();
        pager.populate();
    }
}

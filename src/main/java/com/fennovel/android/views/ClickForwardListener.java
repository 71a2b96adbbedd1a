/*
 * Click listener that fires two clicks per tap, in this order: first on the adapter's
 * removeButton, then on the button it was built with.
 */
package com.fennovel.android.views;

import android.view.View;
import android.widget.Button;

final class ClickForwardListener implements View.OnClickListener
    {
        final Button button;
        final GalleryPagerAdapter adapter;

        public final void onClick(View view)
        {
            adapter.removeButton.performClick();
            button.performClick();
        }

        ClickForwardListener(GalleryPagerAdapter gallerypageradapter, Button button1)
        {
            adapter = gallerypageradapter;
            button = button1;
        }
    }

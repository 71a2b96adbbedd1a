/*
 * Opens the RebelSite activity when a site view in InlineLikesView is clicked. The view's tag must
 * print as an integer site id, or parseInt throws. The host context is cast to ActionBarActivity
 * and its action bar is put in standard navigation mode. Then an intent carrying the
 * VIEW_USER_SITE_BACKSTACK action and a site_id extra is started.
 */
package com.fennovel.android.views;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import com.fennovel.android.activities.RebelSite;

final class InlineLikesSiteClickListener
        implements View.OnClickListener
{
    final InlineLikesView inlineLikesView;

    public final void onClick(View view)
    {
        int siteId = Integer.parseInt(view.getTag().toString());
        ((ActionBarActivity)inlineLikesView.context).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        Intent intent = new Intent(inlineLikesView.context, RebelSite.class);
        intent.setAction("com.fennovel.android.action.VIEW_USER_SITE_BACKSTACK");
        intent.putExtra("site_id", siteId);
        inlineLikesView.context.startActivity(intent);
    }


    InlineLikesSiteClickListener(InlineLikesView inlinelikesview)
    {
        this.inlineLikesView = inlinelikesview;
    }
}

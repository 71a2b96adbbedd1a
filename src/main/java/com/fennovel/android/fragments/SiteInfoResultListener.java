/*
 * Applies loaded site info to the post page. The site title becomes the action bar title. When
 * isWhiteLabel is false and the display logo is non-empty, Picasso loads the logo into a new
 * ImageView whose LogoLoadCallback then sets the action bar icon. Nothing happens when the
 * fragment is detached or the info is null.
 */
package com.fennovel.android.fragments;

import android.support.v7.app.ActionBarActivity;
import android.widget.ImageView;

import com.fennovel.android.async.RebelSiteInfoAsync;
import com.fennovel.android.data.WhiteLabelHelper;
import com.fennovel.android.site;
import com.fennovel.android.util.Utils;

final class SiteInfoResultListener implements RebelSiteInfoAsync.OnRebelSiteInfoResult {
    final PermalinkFragment fragment;

    SiteInfoResultListener(PermalinkFragment fragment)
    {
        this.fragment = fragment;
    }

    public final void onRebelSiteInfoResult(final site siteInfo)
    {
        if (!fragment.isAdded())
        {
            return;
        }
        if (siteInfo != null)
        {
            ((ActionBarActivity)fragment.getActivity()).getSupportActionBar().setTitle(siteInfo.getTitle());
            boolean flag = WhiteLabelHelper.isWhiteLabel(fragment.getActivity());
            if (!flag && !Utils.isEmpty(siteInfo.getDisplay_logo()))
            {
                ImageView imageview = new ImageView(fragment.getActivity());
                fragment.picasso.load(siteInfo.getDisplay_logo()).into(imageview, new LogoLoadCallback(this, imageview));
                return;
            }
        }
    }
}

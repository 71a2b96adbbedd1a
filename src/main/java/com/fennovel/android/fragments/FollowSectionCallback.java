package com.fennovel.android.fragments;

import com.fennovel.android.api.bootstrap_whitelabel.GetBootstrapResponse;
import com.fennovel.android.api.site.FollowSiteResponse;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class FollowSectionCallback implements Callback {
    final PermalinkFragment fragment;
    final ArrayList subpages;
    final int subpageId;

    FollowSectionCallback(PermalinkFragment fragment, ArrayList subpages, int subpageId)
    {
        this.fragment = fragment;
        this.subpages = subpages;
        this.subpageId = subpageId;
    }

    public final void failure(RetrofitError error)
    {
    }

    /**
     * sectionFollowed is set before the subpage search, even when no subpage matches. Each
     * subpage whose id equals subpageId calls setSection, so duplicate ids call it more than
     * once.
     */
    public final void success(Object obj, Response response)
    {
        FollowSiteResponse followResponse = (FollowSiteResponse)obj;
        fragment.sectionFollowed = followResponse.status;
        for (GetBootstrapResponse.Subpage subpage : (ArrayList<GetBootstrapResponse.Subpage>) subpages)
        {
            if (subpage.id == subpageId)
            {
                fragment.setSection(subpage.title, subpage.url);
            }
        }

    }
}

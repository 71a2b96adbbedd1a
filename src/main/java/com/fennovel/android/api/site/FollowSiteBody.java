/*
 * Body for following or unfollowing a whole site; the factories set status to true or false and
 * the user id is read at construction.
 */
package com.fennovel.android.api.site;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fennovel.android.data.RebelUserInfo;

public class FollowSiteBody {

    /**
     * Read from RebelUserInfo before the constructor body runs, once per instance.
     */
    @Expose @SerializedName("id") public int userId = RebelUserInfo.getUserSiteId();
    @Expose @SerializedName("site_id") public int siteToFollow;
    @Expose @SerializedName("status") public boolean status;

    public FollowSiteBody(int siteId, boolean status) {
        siteToFollow = siteId;
        this.status = status;
    }

    /**
     * Status true; used with SiteServices.followSite.
     */
    public static FollowSiteBody followInstance(int siteId) {
        return new FollowSiteBody(siteId, true);
    }

    /**
     * Status false; used with SiteServices.unfollowSite.
     */
    public static FollowSiteBody unfollowInstance(int siteId) {
        return new FollowSiteBody(siteId, false);
    }

}

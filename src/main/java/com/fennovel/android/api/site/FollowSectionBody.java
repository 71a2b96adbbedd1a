/*
 * Body for following or unfollowing one section of a site, sent through SiteServices.followSection
 * or unfollowSection. The factory methods fix status to true or false, so callers pick the action
 * by choosing the factory.
 */
package com.fennovel.android.api.site;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fennovel.android.data.RebelUserInfo;

public class FollowSectionBody {

    /**
     * Field initializer runs before the constructor body, so the user id is read from
     * RebelUserInfo once, at construction time.
     */
    @Expose @SerializedName("id") public int userId = RebelUserInfo.getUserSiteId();
    @Expose @SerializedName("site_id") public int siteToFollow;
    @Expose @SerializedName("section_id") public int sectionId;
    @Expose @SerializedName("status") public boolean status;

    public FollowSectionBody(int siteToFollow, int sectionId, boolean status) {
        this.siteToFollow = siteToFollow;
        this.sectionId = sectionId;
        this.status = status;
    }

    /**
     * Status true; pairs with SiteServices.followSection.
     */
    public static FollowSectionBody followInstance(int siteToFollow, int sectionId) {
        return new FollowSectionBody(siteToFollow, sectionId, true);
    }

    /**
     * Status false; pairs with SiteServices.unfollowSection.
     */
    public static FollowSectionBody unfollowInstance(int siteToFollow, int sectionId) {
        return new FollowSectionBody(siteToFollow, sectionId, false);
    }
}

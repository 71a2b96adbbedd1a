/*
 * Body for the like and unlike calls, naming the acting site, the post and the post's site.
 */
package com.fennovel.android.api.posts;

import com.google.gson.annotations.Expose;

public class LikeRequest {

    @Expose
    public long site_id;

    @Expose
    public long post_id;

    @Expose
    public long post_site_id;

    /**
     * The no-argument form leaves all three ids at 0.
     */
    public LikeRequest() {
    }
    
    public LikeRequest(long site_id, long post_id, long post_site_id) {
        this.site_id = site_id;
        this.post_id = post_id;
        this.post_site_id = post_site_id;
    }

}

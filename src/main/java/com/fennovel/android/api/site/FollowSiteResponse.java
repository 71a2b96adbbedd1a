/*
 * Reply to the is-followed GET calls; boxed fields stay null when the server omits them.
 */
package com.fennovel.android.api.site;

import com.google.gson.annotations.Expose;

public class FollowSiteResponse {
    @Expose public Long id;
    @Expose public Boolean status;
}

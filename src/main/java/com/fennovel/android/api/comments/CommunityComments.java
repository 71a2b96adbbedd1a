/*
 * Holds one page from the comment list calls: the comments under data and a separate total under
 * total_cnt.
 */
package com.fennovel.android.api.comments;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CommunityComments {

    @Expose
    @SerializedName("data")
    public ArrayList<PostComment> commentList;

    @Expose
    @SerializedName("total_cnt")
    public int count;

}

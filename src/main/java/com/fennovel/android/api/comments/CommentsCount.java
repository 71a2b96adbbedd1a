/*
 * Holds the total from the comment counter request, read from the JSON key count.
 */
package com.fennovel.android.api.comments;

import com.google.gson.annotations.Expose;

public class CommentsCount {

    @Expose
    public int count;
}

package com.fennovel.android.api.tags;

/**
 * One of a site's popular tags; title is the tag text.
 */
public class PageTag {

    private String title;

    public String getTitle() {
        return title;
    }
}

/*
 * Holds the page data the scrape endpoint returns: text fields such as title, body and
 * description, a tag list, lists of images and videos, and an ExtraInfo block of post and author
 * details. No field carries a SerializedName, so each Java field name must match its JSON key
 * exactly. Boxed Boolean fields stay null when unset, while primitive int and double fields
 * default to 0.
 */
package com.fennovel.android.api.scraper;

import java.util.List;

/**
 * Silences unused-declaration warnings for fields that deserialization fills rather than code
 * assigns.
 */
@SuppressWarnings("UnusedDeclaration")
public class ScraperResult {
    public Boolean cacheable;
    public String parser;
    public List<String> tags;
    public String body;
    /**
     * Page-level images; ExtraInfo keeps its own separate images list of the same type.
     */
    public List<ImageScraped> images;
    public ExtraInfo extra;
    public String description;
    public String url;
    public String favicon;
    public String type;
    public List<VideoScraped> videos;
    public String headline;
    public String title;

    /**
     * One scraped image, used both for the page's images list and for ExtraInfo.images.
     */
    public class ImageScraped {
        public String shortcode;
        public String image;
        public int height;
        public int width;
        public String shortcode_id;
        public double weight;
        public String type;
        public String media_html;
        public String url;
    }

    /**
     * Post and author details that sit beside the page fields; created_ts is a plain int.
     */
    public class ExtraInfo {
        public int created_ts;
        public int provider_id;
        public Boolean is_tw_post;
        public String wrapper_node_id;
        public String author_id;
        public String author_name;
        public String provider_post_id;
        public String author_screen_name;
        public List<ImageScraped> images;
        public String tweet_text;
        public String author_avatar;
        public String media_html;
        public String original_source;
        public String shortcode;
        public String shortcode_id;
        public String screen_name;
    }

    /**
     * One scraped video; iframe_height is a String, not a number, so it is kept exactly as
     * received.
     */
    public class VideoScraped {
        public String embed_url;
        public String thumbnail_url;
        public String shortcode;
        public String shortcode_id;
        public String url;
        public String provider_name;
        public String media_html;
        public String iframe_height;
    }

}

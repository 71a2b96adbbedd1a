/*
 * Carries a site's provider profile: title, about HTML, logo and links to its social feeds. A copy
 * constructor clones another instance field by field, and the has checks report whether a given
 * feed string is present.
 */
package com.fennovel.android.api.provider_info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetProviderInfoResponse implements Serializable {
	
	private static final long serialVersionUID = 3472234322955122L;

    /**
     * Copies all nine fields through the source's getters; since String is immutable, sharing the
     * references is enough. Passing null throws NullPointerException at the first getter call.
     */
    public GetProviderInfoResponse(GetProviderInfoResponse r){
        title = r.getTitle();
        about_html = r.getAbout_html();
        logo = r.getLogo();
        googleplus_feed = r.getGoogleplus_feed();
        googleplus_feed_id = r.getGoogleplus_feed_id();
        tw_feed = r.getTw_feed();
        fb_feed = r.getFb_feed();
        instagramFeed = r.getInstagramFeed();
        stocktwitsFeed = r.getStocktwitsFeed();
    }

	@Expose
	private String title;
	
	@Expose
	private String about_html;
	
	@Expose
	private String logo;
	
	@Expose
	private String googleplus_feed;

	@Expose
	private String googleplus_feed_id;

	@Expose
	private String tw_feed;
	
	@Expose
	private String fb_feed;

	/**
	 * Gson reads and writes these two under insta_feed and stocktwits_feed, not under the Java
	 * field names, so renaming the fields does not change the JSON keys.
	 */
	@Expose
	@SerializedName("insta_feed")
	private String instagramFeed;

	@Expose
	@SerializedName("stocktwits_feed")
	private String stocktwitsFeed;

	public String getTitle() {
		return title;
	}

	public String getAbout_html() {
		return about_html;
	}

	public String getLogo() {
		return logo;
	}

	public String getTw_feed() {
		return tw_feed;
	}

	public String getFb_feed() {
		return fb_feed;
	}

	public String getGoogleplus_feed() {
		return googleplus_feed;
	}

	public String getGoogleplus_feed_id() {
		return googleplus_feed_id;
	}

	public String getInstagramFeed() {
		return instagramFeed;
	}

	public String getStocktwitsFeed() {
		return stocktwitsFeed;
	}

	/**
	 * Null and the empty string both count as no feed, so a feed sent as "" yields false; a value
	 * of only spaces still counts as present.
	 */
	public boolean hasGoogleplus_feed() {
		return ((this.googleplus_feed != null) && (!this.googleplus_feed.equals("")));
	}

	public boolean hasTw_feed() {
		return ((this.tw_feed != null) && (!this.tw_feed.equals("")));
	}
	
	public boolean hasFb_feed() {
		return ((this.fb_feed != null) && (!this.fb_feed.equals("")));
	}

	public boolean hasInstagramFeed() {
		return ((this.instagramFeed != null) && (!this.instagramFeed.equals("")));
	}

	public boolean hasStocktwitsFeed() {
		return ((this.stocktwitsFeed != null) && (!this.stocktwitsFeed.equals("")));
	}
}

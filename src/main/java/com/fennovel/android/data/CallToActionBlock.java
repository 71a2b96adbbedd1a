package com.fennovel.android.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A post's call-to-action counter (GET /res/cta/count/0/{post_id}): the banner and title texts,
 * the supporters so far, the goal and the URL to share. Passed to CallToActionActivity as
 * extra "CTA_BLOCK".
 */
public class CallToActionBlock implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose @SerializedName("banner_text")
	private String bannerText;

	@Expose @SerializedName("title_text")
	private String titleText;

	@Expose
	private int count;

	@Expose
	private int total;

	@Expose
	private String url;

	public String getBannerText() {
		return bannerText;
	}

	public String getTitleText() {
		return titleText;
	}

	public int getCount() {
		return count;
	}

	public int getTotal() {
		return total;
	}

	public String getUrl() {
		return url;
	}
}

package com.fennovel.android.api.subpages;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A site's navigation page (section, link to another site, or external URL) as the subpages API
 * sends and takes it. Serializable because stage lists are cached on disk; toString() is the title,
 * which is what spinners and lists show. Field names are the JSON keys.
 */
public class SubPageVO implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	private long id;

	@Expose
	private long site_id;

	@Expose
	private String title;

	@Expose
	private String url;

	@Expose
	private String about_html;

	/**
	 * 2 is public, 1 is not.
	 */
	@Expose
	private int status;

	@Expose
	private boolean isPublic;

	@Expose
	private int order;

	/**
	 * 0 section (tags), 1 link to another site (url holds its name), 2 external URL.
	 */
	@Expose
	private int type;

	@Expose
	private String[] tags;

	@Expose
	private long created_ts;

	public SubPageVO() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getSite_id() {
		return site_id;
	}

	public void setSite_id(long site_id) {
		this.site_id = site_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAbout_html() {
		return about_html;
	}

	public void setAbout_html(String about_html) {
		this.about_html = about_html;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isPublic() {
		return isPublic;
	}

	public void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String[] getTags() {
		return tags;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}

	public void setCreated_ts(long created_ts) {
		this.created_ts = created_ts;
	}

	@Override
	public String toString() {
		return title;
	}
}

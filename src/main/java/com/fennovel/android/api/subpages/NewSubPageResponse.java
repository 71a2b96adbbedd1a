/*
 * Serves as both the POST body and the parsed reply when creating subpages: a site_id plus a list
 * of SubPageVO pages. Getter and setter names keep the underscore to match the site_id field.
 */
package com.fennovel.android.api.subpages;

import java.util.List;

public class NewSubPageResponse {

	private List<SubPageVO> pages;
	private int site_id;

	public NewSubPageResponse() {

	}

	public List<SubPageVO> getPages() {
		return pages;
	}

	public void setPages(List<SubPageVO> pages) {
		this.pages = pages;
	}

	public int getSite_id() {
		return site_id;
	}

	public void setSite_id(int site_id) {
		this.site_id = site_id;
	}

}

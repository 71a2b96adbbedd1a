package com.fennovel.android.api;

import android.content.Context;

import com.fennovel.android.api.bootstrap_whitelabel.GetBootstrapResponse.Subpage;
import com.fennovel.android.cache.ObjectDiskCacher;

import java.util.List;

/**
 * Keeps the current site's subpages (the side-menu sections) on disk under "subpages", so the menu
 * can be rebuilt before the next bootstrap response arrives. Both calls block; run them off the
 * main thread.
 */
public class RegularWebService {

	private static final String SUBPAGES_KEY = "subpages";

	public static void setSiteSubpages(Context context, List subpages) {
		ObjectDiskCacher.storeObject(subpages, SUBPAGES_KEY, context);
	}

	/**
	 * Null when nothing was stored yet.
	 */
	@SuppressWarnings("unchecked")
	public static List<Subpage> getSiteSubpages(Context context) {
		return (List<Subpage>) ObjectDiskCacher.recoverObject(SUBPAGES_KEY, context);
	}
}

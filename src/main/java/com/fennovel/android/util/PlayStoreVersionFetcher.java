package com.fennovel.android.util;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Reads the current version of a package from its Play Store page (the element marked
 * itemprop="softwareVersion"). Returns null when the page has none.
 */
final class PlayStoreVersionFetcher implements Callable<String> {

	private final String packageName;

	PlayStoreVersionFetcher(String packageName) {
		this.packageName = packageName;
	}

	@Override
	public String call() throws IOException {
		Element version = Jsoup.connect("https://play.google.com/store/apps/details?id=" + packageName)
				.get()
				.select("[itemprop=softwareVersion]")
				.first();
		return version != null ? version.text().trim() : null;
	}
}

package com.fennovel.android.util;

import com.fennovel.android.api.update_check.AppData;
import com.fennovel.android.api.update_check.UpdateCheckAdapter;
import com.fennovel.android.api.update_check.UpdateCheckService;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads the latest version name of a package from the update check server's version list.
 * Returns null when the package is not listed.
 */
final class WebVersionFetcher implements Callable<String> {

	private final String packageName;

	WebVersionFetcher(String packageName) {
		this.packageName = packageName;
	}

	@Override
	public String call() {
		List<AppData> apps = UpdateCheckAdapter.getRestAdapter().create(UpdateCheckService.class).getAppData();
		if (apps != null) {
			for (AppData app : apps) {
				if (packageName.equals(app.packageName)) {
					return app.versionName;
				}
			}
		}
		return null;
	}
}

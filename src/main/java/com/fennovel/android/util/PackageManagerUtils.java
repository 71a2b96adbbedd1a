/*
 * Lists the activities that can handle an intent and launches a share-style intent at a chosen
 * one. getHandlersForIntent turns each resolved activity into a HandlerApp carrying the package
 * and activity names that openUriExternal can later target directly. openUriExternal builds its
 * intent through getOpenURIIntent.
 */
package com.fennovel.android.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.fennovel.android.MyApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PackageManagerUtils {

	/**
	 * One resolved handler; package_name and activity_name identify the component to launch.
	 */
	public static class HandlerApp {

		public String name;
		public String package_name;
		public String activity_name;
		public Drawable icon;
		public boolean isDefault;
	}

	public static ArrayList<HandlerApp> getHandlersForIntent(Intent i, Context context, String[] excluded) {

		ArrayList<HandlerApp> list_of_apps = new ArrayList<HandlerApp>();
		PackageManager pm = MyApp.getApp().getPackageManager();
		// Flags 0 lists every matching activity, not only default-category ones; the application's
		// package manager is used, and the context only serves icon loading.
		List<ResolveInfo> resInfo = pm.queryIntentActivities(i, 0);
		HandlerApp app_to_add;

		for (int k = 0; k < resInfo.size(); k++) {
			app_to_add = new HandlerApp();
			ResolveInfo ri = resInfo.get(k);

			app_to_add.package_name = ri.activityInfo.applicationInfo.packageName;

			// Exclusion is by exact package name, checked before label and icon are loaded.
			if (!Arrays.asList(excluded).contains(app_to_add.package_name)) {
				app_to_add.isDefault = ri.isDefault;
				app_to_add.activity_name = ri.activityInfo.name;
				app_to_add.name = ri.loadLabel(pm).toString();
				app_to_add.icon = IconUtils.getFullResIcon(ri.activityInfo, context);
				list_of_apps.add(app_to_add);
			}
		}

		return list_of_apps;
	}

	public static Intent getOpenURIIntent(String url,  String type,  String actn, String message, String subject) {
		Intent openIntent = new Intent();
		openIntent.setAction(actn);
		// The url travels as EXTRA_TEXT rather than as the intent's data, with message as
		// EXTRA_TITLE.
		openIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		openIntent.putExtra(Intent.EXTRA_TITLE, message);
		openIntent.putExtra(Intent.EXTRA_TEXT,  url);
		openIntent.setType(type);
		return openIntent;
	}

	public static boolean openUriExternal(String url,  String type, String packageName, String activityName,  String actn, String message, String subject, Context context) {

		boolean success = false;
		Intent openIntent = getOpenURIIntent(url, type, actn, message, subject);
		if (openIntent != null) {
			// An explicit component is set only when both packageName and activityName are
			// non-empty; otherwise the system resolves by action and type.
			int components_len = packageName.length();
			if (components_len > 0) {
				if (activityName.length() > 0) {
					openIntent.setClassName(packageName, activityName);
				}
			}
			// setFlags replaces any flags already present.
			openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// Only ActivityNotFoundException becomes false; other launch failures propagate.
			try {
				context.startActivity(openIntent);
				success = true;
			}
			catch (ActivityNotFoundException anfe) {
			}
		}

		return success;
	}

}

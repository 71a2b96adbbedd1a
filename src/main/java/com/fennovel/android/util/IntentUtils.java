/*
 * Builds intents that open a link, optionally bound to an installed app. Per-network finders hand
 * an ordered list of package-name prefixes to findClientForPackages, which binds the intent to the
 * first installed match. The getIntentLinkOpener overloads all funnel into the four-argument form.
 */
package com.fennovel.android.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import java.util.List;

public class IntentUtils {

	/**
	 * Link-type codes for getIntentLinkOpener; only linktype_twitter is handled specially, and
	 * every other value takes the default branch.
	 */
	public static final int linktype_twitter = 1;
	public static final int linktype_facebook = 2;
	public static final int linktype_web = 3;
	public static final int linktype_instagram = 4;
	public static final int linktype_googleplus = 5;
	public static final int linktype_linkedin = 6;
	
	public static Intent findTwitterClient(Context cx) {
	    final String[] twitterApps = {
	            "com.twitter.android",
	            "com.jv.falcon.pro",
	            "com.twidroid",
	            "com.handmark.tweetcaster",
	            "com.thedeck.android",
	    };
	    return findClientForPackages(cx, twitterApps);
	}

	public static Intent findLinkedinClient(Context cx) {
		final String[] twitterApps = {
				"com.linkedin.android", // linkedin
		};
		return findClientForPackages(cx, twitterApps);
	}

	public static Intent findFacebookClient(Context cx) {
		final String[] facebookApps = {
				"com.facebook.katana", // Facebook
		};
		return findClientForPackages(cx, facebookApps);
	}

	public static Intent findInstagramClient(Context cx) {
		final String[] instagramApps = {
				"com.instagram.android", // Instagram
		};
		return findClientForPackages(cx, instagramApps);
	}

	public static Intent findGooglePlusClient(Context cx) {
		final String[] gPlusApps = {
				"com.google.android.apps.plus", // GooglePlus
		};
		return findClientForPackages(cx, gPlusApps);
	}

	// Returns an intent bound to the first installed package matching the given prefixes, in order of preference
	private static Intent findClientForPackages(Context cx, String[] packageNames) {

		// Typed query intent with no action; this same object is returned once its package is set.
		final Intent intent = new Intent();
		intent.setType("text/plain");

		final List<ResolveInfo> resInfos = cx.getPackageManager()
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

		int max = packageNames.length;
		int res = 0;
		// Prefixes form the outer loop, so the caller's order decides which app wins, not the
		// order the package manager lists them in; startsWith lets a prefix match longer package
		// names too; null means nothing matched.
		for (res=0; res < max; res++) {
			for (ResolveInfo resInfo : resInfos) {
				String packageName = resInfo.activityInfo.packageName;
				if (packageName != null && packageName.startsWith(packageNames[res])) {
					intent.setPackage(packageName);
					return intent;
				}
			}
		}
		return null;
	}

	public static Intent getIntentLinkOpener(Context cx, String uri, String referUri) {
		return getIntentLinkOpener(cx, uri, linktype_web, referUri);
	}

	public static Intent getIntentLinkOpener(Context cx, String uri) {
		return getIntentLinkOpener(cx, uri, linktype_web, null);
	}

	public static Intent getIntentLinkOpener(Context cx, String uri, int lType) {
		return getIntentLinkOpener(cx, uri, lType, null);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static Intent getIntentLinkOpener(Context cx, String uri, int lType, String referUri) {

		Intent i = null;

		switch (lType) {
			case linktype_twitter: {
				i = IntentUtils.findTwitterClient(cx);
			}
			break;
			default: {
				// Referrer extras are added only for a non-empty referUri on API 17 and up, and
				// EXTRA_REFERRER and EXTRA_ORIGINATING_URI carry the same value.
				i = new Intent(Intent.ACTION_VIEW);

				if (!Utils.isEmpty(referUri)) {
					if (Utils.hasJellyBeanMR1()) {
						i.putExtra(Intent.EXTRA_REFERRER, referUri);
						i.putExtra(Intent.EXTRA_ORIGINATING_URI, referUri);
					}
				}
			}
			break;
		}

		// No Twitter client was found, so this falls back to a plain ACTION_VIEW intent without
		// the referrer extras that the default branch would add.
		if (i == null) {
			i = new Intent(Intent.ACTION_VIEW);
		}

		// A null uri leaves the intent without data; setData also clears any type set on it
		// earlier.
		if (uri != null) {
			i.setData(Uri.parse(uri));
		}

		return i;
	}
	
}

package com.fennovel.android.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

/**
 * Loads app icons for choosers.
 */
public class IconUtils {

	/**
	 * The activity's icon at extra-extra-high density, so it stays sharp when shown larger than
	 * the launcher size. Falls back to the icon the package manager picks.
	 */
	public static Drawable getFullResIcon(ActivityInfo info, Context context) {
		PackageManager packageManager = context.getPackageManager();
		int iconId = info.getIconResource();
		if (iconId != 0) {
			try {
				Resources resources = packageManager.getResourcesForApplication(info.applicationInfo);
				Drawable icon = resources.getDrawableForDensity(iconId, DisplayMetrics.DENSITY_XXHIGH);
				if (icon != null) {
					return icon;
				}
			} catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
				Utils.printOrSendException(e);
			}
		}
		return info.loadIcon(packageManager);
	}
}

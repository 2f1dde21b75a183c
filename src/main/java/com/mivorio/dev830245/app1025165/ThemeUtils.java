package com.mivorio.dev830245.app1025165;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;

/**
 * Reads activities' themes.
 */
public final class ThemeUtils {
	private ThemeUtils() {
	}

	/**
	 * The theme that the manifest gives the activity of that class, or the application's theme.
	 */
	public static Resources.Theme getThemeForActivity(Context context, String className) {
		Resources.Theme theme = context.getResources().newTheme();
		try {
			theme.applyStyle(context.getPackageManager().getActivityInfo(new ComponentName(context, className), 0).getThemeResource(), true);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalArgumentException(className, e);
		}
		return theme;
	}

	/**
	 * The resource that a reference attribute names in the theme, or 0 when the theme sets none.
	 */
	public static int getAttributeResourceId(Resources.Theme theme, int attrId) {
		TypedArray values = theme.obtainStyledAttributes(new int[] { attrId });
		int resId = values.getResourceId(0, 0);
		values.recycle();
		return resId;
	}
}

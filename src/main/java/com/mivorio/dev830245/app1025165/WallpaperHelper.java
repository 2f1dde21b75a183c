package com.mivorio.dev830245.app1025165;

import android.app.Activity;
import android.content.Intent;

/**
 * Where a photo can go to become the wallpaper.
 */
public final class WallpaperHelper {
	private WallpaperHelper() {
	}

	/**
	 * True when an app here takes a "set as" image, so that the chooser has somewhere to go.
	 */
	public static boolean isChooserRequired() {
		return resolves(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
	}

	/**
	 * True when the system's wallpaper picker is there, to offer when no app takes the "set as"
	 * chooser.
	 */
	public static boolean hasFallback() {
		return resolves(new Intent(Intent.ACTION_SET_WALLPAPER));
	}

	/**
	 * Opens the system's wallpaper picker, where the photo copied to Pictures can be chosen.
	 */
	public static void showFallback(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}

	private static boolean resolves(Intent intent) {
		return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}
}

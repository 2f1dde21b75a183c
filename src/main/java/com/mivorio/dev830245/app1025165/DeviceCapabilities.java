package com.mivorio.dev830245.app1025165;

import android.app.WallpaperManager;
import android.os.Build;

public final class DeviceCapabilities {
	private DeviceCapabilities() {
	}

	/**
	 * True where this device has no wallpaper, or its user may not set one: the wallpaper actions
	 * are then left out.
	 */
	public static boolean isWallpaperUnsupported() {
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getInstance());
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				&& (!wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed());
	}
}

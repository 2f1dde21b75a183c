package com.mivorio.dev830245.app1025165;

import android.app.Activity;
import android.util.DisplayMetrics;

public final class DisplayHelper {
	private DisplayHelper() {
	}

	/**
	 * The photo grid's column count: thumbnails start at a third of the screen's shorter side, and
	 * the count is rounded up so that the columns fill the width.
	 */
	public static int getScreenColumns(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		int thumbnailSize = Math.min(metrics.widthPixels, metrics.heightPixels) / 3;
		return (int) Math.ceil((double) metrics.widthPixels / thumbnailSize);
	}
}

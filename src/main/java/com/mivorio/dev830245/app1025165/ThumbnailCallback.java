package com.mivorio.dev830245.app1025165;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Sets a loaded photo on its ImageView, unless the view's tag no longer names that asset, as when
 * a recycled view has since been bound to another.
 */
public class ThumbnailCallback {
	private final ImageView imageView;
	private final String assetPath;

	public ThumbnailCallback(ImageView imageView, String assetPath) {
		this.imageView = imageView;
		this.assetPath = assetPath;
	}

	public void onThumbnailLoaded(BitmapDrawable drawable) {
		if (assetPath.equals(imageView.getTag())) {
			imageView.setImageDrawable(drawable);
		}
	}
}

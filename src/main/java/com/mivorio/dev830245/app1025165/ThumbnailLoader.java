package com.mivorio.dev830245.app1025165;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads photos from the assets as drawables, decoded by Glide off the main thread, and keeps the
 * ones it has loaded. One loader serves the whole app.
 */
public class ThumbnailLoader {
	private static final int CACHED_PHOTOS = 32;
	private static ThumbnailLoader instance;

	private final Context context;
	private final LruCache<String, BitmapDrawable> cache = new LruCache<>(CACHED_PHOTOS);

	private ThumbnailLoader(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ThumbnailLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ThumbnailLoader(context);
		}
		return instance;
	}

	/**
	 * Gives the asset's drawable at once when it was loaded before. Else gives null, and hands the
	 * drawable to the callback on the main thread once it is loaded.
	 */
	public BitmapDrawable loadThumbnail(final String assetPath, final ThumbnailCallback callback) {
		BitmapDrawable cached = cache.get(assetPath);
		if (cached != null) {
			return cached;
		}
		Glide.with(context).load(Uri.parse("file:///android_asset/" + assetPath)).asBitmap().into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
				BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
				cache.put(assetPath, drawable);
				callback.onThumbnailLoaded(drawable);
			}
		});
		return null;
	}
}

package com.mivorio.dev830245.app1025165;

import android.app.Activity;
import android.widget.LinearLayout;

import com.mivorio.dev830245.app1025165.ads.AdPlacement;

import adservice.BannerView;

/**
 * Fills a screen's ad slot with a banner from the ad service.
 */
public final class AdLoader {
	private AdLoader() {
	}

	public static void loadAd(Activity activity, LinearLayout adLayout) {
		loadAd(activity, adLayout, AdPlacement.CONTENT);
	}

	/**
	 * A later load replaces the banner in the slot rather than adding a second one.
	 */
	public static void loadAd(Activity activity, LinearLayout adLayout, AdPlacement placement) {
		adLayout.removeAllViews();
		adLayout.addView(new BannerView(activity, placement.name()));
	}
}

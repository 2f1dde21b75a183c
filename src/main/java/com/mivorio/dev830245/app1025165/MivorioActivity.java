package com.mivorio.dev830245.app1025165;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.Locale;

/**
 * Base of every screen. Puts the theme's app bar above the content that setContentView() sets,
 * makes its toolbar the action bar, handles Up, and calls onDelayedAdLoad() once shortly after
 * start.
 */
public abstract class MivorioActivity extends AppCompatActivity {
	private static final long AD_LOAD_DELAY_MILLIS = 1000;

	protected Toolbar toolbar;
	private final Handler handler = new Handler();
	private final Runnable delayedAdLoad = new Runnable() {
		@Override
		public void run() {
			onDelayedAdLoad();
		}
	};

	/**
	 * Tells whether an activity's theme belongs to a theme family, such as "material": the theme's
	 * name starts with the family's.
	 */
	public static class MivorioHelper {
		public boolean isParentReachable(Activity activity, String themeFamily) {
			try {
				int theme = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
				return theme != 0 && activity.getResources().getResourceEntryName(theme).toLowerCase(Locale.ROOT).startsWith(themeFamily);
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}
	}

	protected abstract void setContentView();

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	public abstract String[] getParentClassNamesArray();

	protected abstract boolean getHandleCustomWindowColor();

	protected abstract boolean isDetailActivity();

	protected abstract boolean isParentReachable();

	protected abstract boolean isToolbarEnabled();

	/**
	 * Called once, shortly after start. Screens with an ad slot load their ad here.
	 */
	public void onDelayedAdLoad() {
	}

	/**
	 * The style a detail activity lays over its theme: the unpinned one that keeps the theme's app
	 * bar image, if it has one.
	 */
	protected int getDetailOverridesResId() {
		return ThemeUtils.getAttributeResourceId(getTheme(), R.attr.app_bar_layout) == R.layout.collapsing_app_bar_with_image
				? R.style.DetailOverrides_UnpinnedWithBackgroundImage : R.style.DetailOverrides_UnpinnedNoImage;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (isDetailActivity()) {
			getTheme().applyStyle(getDetailOverridesResId(), true);
		}
		super.onCreate(savedInstanceState);
		setContentView();
		ViewGroup content = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		View appBar = getLayoutInflater().inflate(ThemeUtils.getAttributeResourceId(getTheme(), R.attr.app_bar_layout), content, false);
		content.addView(appBar, 0);
		toolbar = appBar.findViewById(R.id.toolbar);
		if (isToolbarEnabled()) {
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable() || isDetailActivity());
		}
		handler.postDelayed(delayedAdLoad, AD_LOAD_DELAY_MILLIS);
	}

	protected void setToolbarTitle(int stringResId) {
		// The action bar shows the activity's title.
		setTitle(stringResId);
	}

	/**
	 * Up leaves a detail activity for the screen below it, and from any other screen starts the
	 * parent that the manifest names.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != android.R.id.home) {
			return super.onOptionsItemSelected(item);
		}
		if (isDetailActivity()) {
			finish();
		} else {
			ActivityLauncher.launch(this, NavUtils.getParentActivityName(this));
		}
		return true;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(delayedAdLoad);
		super.onDestroy();
	}
}

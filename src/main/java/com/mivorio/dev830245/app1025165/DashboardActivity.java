package com.mivorio.dev830245.app1025165;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

/**
 * A dashboard: a grid of cards, one per activity it opens, laid out by the hooks below.
 */
public abstract class DashboardActivity extends MivorioActivity {
	/** Shared-element transitions exist from Lollipop on. */
	protected boolean animateTransitions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

	protected abstract boolean isRootDashboard();

	protected abstract int getDecorationType();

	/** Spacing between the cards, in dp. */
	protected abstract float getDecorationSize();

	protected abstract float getLayoutMaxSpanSize();

	/** The narrowest a card may be, in dp. */
	protected abstract float getLayoutMinSpanSize();

	protected abstract int getLayoutMinSpans();

	/** The most cards a row holds. */
	protected abstract int getLayoutColumns();

	protected abstract int getLayoutMaxSpansPortrait();

	protected abstract int getLayoutMaxSpansLandscape();

	protected abstract boolean getLayoutMatchNaturalSpanSize();

	protected abstract int getLayoutStyle();

	protected abstract boolean getShowAdsOnDashboard();

	protected abstract boolean getBackgroundImageEnabled();

	protected abstract AspectRatioAdapter createAdapter();

	protected abstract boolean isHiddenActivity();

	public abstract String[] getClassNamesArray(Context context);

	protected abstract int getBackgroundImageDrawableId();

	protected abstract boolean isShareActionEnabled();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getBackgroundImageEnabled()) {
			getWindow().setBackgroundDrawableResource(getBackgroundImageDrawableId());
		}
		RecyclerView recycler = findViewById(R.id.recycler);
		recycler.setLayoutManager(new GridLayoutManager(this, getSpanCount()));
		recycler.addItemDecoration(new GridSpacingDecoration(this, getDecorationSize()));
		recycler.setAdapter(createAdapter());
	}

	/**
	 * As many cards a row as fit at the minimum card width, within the columns and the span limit
	 * of the orientation; at least one.
	 */
	int getSpanCount() {
		Configuration config = getResources().getConfiguration();
		int maxSpans = config.orientation == Configuration.ORIENTATION_LANDSCAPE ? getLayoutMaxSpansLandscape() : getLayoutMaxSpansPortrait();
		int fitting = (int) (config.screenWidthDp / getLayoutMinSpanSize());
		return Math.max(1, Math.min(fitting, Math.min(getLayoutColumns(), maxSpans)));
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		if (getShowAdsOnDashboard()) {
			AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (isShareActionEnabled()) {
			MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			shareItem.setIcon(R.drawable.ic_share_black_24dp);
			shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The share action sends the app's name.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != R.id.share) {
			return super.onOptionsItemSelected(item);
		}
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name));
		startActivity(Intent.createChooser(shareIntent, getString(R.string.share_using)));
		return true;
	}
}

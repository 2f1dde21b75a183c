/*
 * A dashboard activity, with its base class configured by overrides that return fixed layout,
 * decoration, ad, toolbar and window settings. Tapping an item looks up the class name at the same
 * index in the activity_000_classes string array and starts it through ActivityLauncher. When
 * transitions are animated, it first builds shared-element pairs from the item's image and title,
 * the system bar backgrounds and the toolbar. The target activity's theme decides which transition
 * names those views map to. After launching, it clears DashboardState's restore flag and scroll
 * position.
 */
package com.mivorio.dev830245.app1025165;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivorio.dev830245.app1025165.databinding.Dashboard_000Binding;

import java.util.ArrayList;
import java.util.List;

public class Dashboard_000 extends DashboardActivity implements ItemBindingProvider, OnItemClickListener {
	private static final boolean ROOT_DASHBOARD = true;

	@Override
	protected boolean isRootDashboard() {
		return ROOT_DASHBOARD;
	}

	@Override
	protected int getDecorationType() {
		return 1;
	}

	@Override
	protected float getDecorationSize() {
		return 4.0F;
	}

	@Override
	protected float getLayoutMaxSpanSize() {
		return 0.0F;
	}

	@Override
	protected float getLayoutMinSpanSize() {
		return 180.0F;
	}

	@Override
	protected int getLayoutMinSpans() {
		return 4;
	}

	@Override
	protected int getLayoutColumns() {
		return 4;
	}

	@Override
	protected int getLayoutMaxSpansPortrait() {
		return 4;
	}

	@Override
	protected int getLayoutMaxSpansLandscape() {
		return 5;
	}

	@Override
	protected boolean getLayoutMatchNaturalSpanSize() {
		return true;
	}

	@Override
	protected int getLayoutStyle() {
		return 0;
	}

	@Override
	protected boolean getShowAdsOnDashboard() {
		return true;
	}

	@Override
	protected boolean getBackgroundImageEnabled() {
		return false;
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Dashboard";
	}

	public Class<Dashboard_000Binding> getItemBindingClass() {
		return Dashboard_000Binding.class;
	}

	public Dashboard_000Binding getBinding(ViewDataBinding binding) {
		return Dashboard_000Binding.class.cast(binding);
	}

	/**
	 * Static, so it is shared by every instance of this activity class; created on the first
	 * getItemBindingUtils call and reused after that.
	 */
	private static DashboardItemBindingUtils itemBindingUtils;

	@Override
	public ItemBindingUtils getItemBindingUtils() {
		if (itemBindingUtils == null) itemBindingUtils = new DashboardItemBindingUtils();
		return itemBindingUtils;
	}

	private boolean animateEnabled = true;
	private boolean showToolbarShadow = true;

	@Override
	protected AspectRatioAdapter createAdapter() {
		// This activity is passed twice because it implements both ItemBindingProvider and
		// OnItemClickListener; "16:9" is handed to the adapter as its aspect ratio.
		return new AspectRatioAdapter(this, this, "16:9");
	}

	@Override
	public void onItemClick(View v, ItemViewHolder viewHolder) {
		// Unpacks the holder's adapter position, stable id and binding, then hands them to the
		// index-based overload below.
		onItemClick(v, viewHolder.getAdapterPosition(), viewHolder.getItemId(), viewHolder.binding);
	}

	public void onItemClick(View v, int itemIndex, long itemId, ViewDataBinding itemBinding) {
		getResources().getStringArray(R.array.activity_000_titles);
		String[] classNamesArray = getResources().getStringArray(R.array.activity_000_classes);
		// Indices past the end of the class array do nothing; with five class names, a tap at
		// index 5 launches nothing and leaves DashboardState untouched.
		if (itemIndex < classNamesArray.length) {
			Pair[] sharedElements = null;
			if (animateTransitions) {
				boolean collapsing = false;
				boolean noAppBarImage = false;
				// Resolves the theme the target class will use and reads its app_bar_layout
				// attribute, so the transition can match the target's app bar.
				int appBarLayout = ThemeUtils.getAttributeResourceId(ThemeUtils.getThemeForActivity(Dashboard_000.this, classNamesArray[itemIndex]), R.attr.app_bar_layout);
				// Any layout not listed, such as a standard app bar with an image, leaves both
				// flags false.
				switch (appBarLayout) {
					case R.layout.collapsing_app_bar_no_image:
						collapsing = true;
						noAppBarImage = true;
						break;
					case R.layout.collapsing_app_bar_with_image:
						collapsing = true;
						break;
					case R.layout.standard_app_bar_no_image:
						noAppBarImage = true;
						break;
				}
				Dashboard_000Binding binding = (Dashboard_000Binding) itemBinding;
				CardView itemRoot = binding.itemRoot;
				if (itemRoot != null) {
					// The item id is appended so each item's views get distinct transition names;
					// an item with id 7 gives "item_root_7".
					ViewCompat.setTransitionName(itemRoot, "item_root_" + itemId);
				}
				ImageView itemImage = binding.itemImage;
				if (itemImage != null) {
					ViewCompat.setTransitionName(itemImage, "item_image_" + itemId);
				}
				View statusBar = findViewById(android.R.id.statusBarBackground);
				View navigationBar = findViewById(android.R.id.navigationBarBackground);
				List<Pair> transitions = new ArrayList<>(8);

				// The image becomes the target's app bar when it shows only a plain color or the
				// target has no app bar image; otherwise it maps to the target's "activity_image".
				if (itemImage != null) {
					transitions.add(Pair.create(itemImage,
							itemImage.getDrawable() instanceof ColorDrawable || noAppBarImage ? "app_bar_layout" : "activity_image")
					);
				}

				TextView itemTitle = binding.itemTitle;
				if (itemTitle != null) {
					ViewCompat.setTransitionName(itemTitle, "item_title_" + itemId);
					// The title lands on the collapsing toolbar for both collapsing layouts and on
					// the plain toolbar otherwise.
					transitions.add(Pair.create(itemTitle, collapsing ? "collapsing_toolbar" : "toolbar"));
				}

				// These are the framework's own names for the system bar backgrounds, shared where the
				// window has them.
				if (statusBar != null) transitions.add(Pair.create(statusBar, "android:status:background"));
				if (navigationBar != null) transitions.add(Pair.create(navigationBar, "android:navigation:background"));
				// The dashboard's toolbar is always paired with "toolbar", whatever the target
				// layout.
				transitions.add(Pair.create(toolbar, "toolbar"));

				// Converted to an array for the launcher; when animateTransitions is false,
				// sharedElements stays null.
				sharedElements = transitions.toArray(new Pair[transitions.size()]);
			}
			ActivityLauncher.launch(this, classNamesArray[itemIndex], sharedElements);
			DashboardState.restoreScrollPosition = false;
			DashboardState.scrollPosition = 0;
		}
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		// isRootDashboard returns true here, so this short-circuits to false and the helper is
		// never consulted.
		return !isRootDashboard() && navigationHelper.isParentReachable(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isHiddenActivity() {
		return false;
	}

	@Override
	public String[] getClassNamesArray(Context context) {
		return context.getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return true;
	}

	@Override
	protected int getBackgroundImageDrawableId() {
		return 0;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean isShareActionEnabled() {
		return true;
	}

	private static final MivorioActivity.MivorioHelper navigationHelper = new MivorioActivity.MivorioHelper();

	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, Dashboard_000.class);
		// With CLEAR_TOP, an existing instance of this dashboard in the task is brought forward
		// and the activities above it are finished.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return Dashboard_000.this.getString(R.string.Dashboard_000_activity_title);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Dashboard_000_activity_title);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.material_dashboard_vertical_main);
	}

	/**
	 * Walks the tree depth-first, clearing each background drawable's callback, and empties each
	 * ViewGroup only after all its children have been visited. A null view returns at once.
	 */
	private void unbindDrawables(View v) {
		if (v == null) return;
		if (v.getBackground() != null) {
			v.getBackground().setCallback(null);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) v).getChildAt(i));
			}
			((ViewGroup) v).removeAllViews();
		}
	}
}

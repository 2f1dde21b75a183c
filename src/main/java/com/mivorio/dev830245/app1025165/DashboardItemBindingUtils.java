/*
 * Counts the cards by the titles array, read through the application since getItemCount has no
 * view. Binding reads the title and the colour at the same position from two parallel arrays, so
 * the two arrays must keep the same order and the colours at least as many entries.
 */
package com.mivorio.dev830245.app1025165;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.mivorio.dev830245.app1025165.databinding.Dashboard_000Binding;

/**
 * Binds a dashboard card: the title of the activity it opens, and a plain colour as its image.
 */
public class DashboardItemBindingUtils implements ItemBindingUtils {
	@Override
	public int getItemCount() {
		// MivorioApplication sets its instance in its own onCreate, before any activity exists.
		return MivorioApplication.getInstance().getResources().getStringArray(R.array.activity_000_titles).length;
	}

	@Override
	public ImageView getImageView(ViewDataBinding binding) {
		return ((Dashboard_000Binding) binding).itemImage;
	}

	@Override
	public void bind(ViewDataBinding binding, int position) {
		Dashboard_000Binding item = (Dashboard_000Binding) binding;
		Resources res = item.getRoot().getResources();
		item.itemTitle.setText(res.getStringArray(R.array.activity_000_titles)[position]);
		TypedArray colors = res.obtainTypedArray(R.array.activity_000_colors);
		// A colour entry with no value gives 0, a fully transparent colour.
		item.itemImage.setImageDrawable(new ColorDrawable(colors.getColor(position, 0)));
		// The typed array is taken anew on each bind and released right after reading it.
		colors.recycle();
	}
}

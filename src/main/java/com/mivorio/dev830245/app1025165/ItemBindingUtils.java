package com.mivorio.dev830245.app1025165;

import android.databinding.ViewDataBinding;
import android.widget.ImageView;

/**
 * Binds the items of an AspectRatioAdapter.
 */
public interface ItemBindingUtils {
	int getItemCount();

	/** The item's image, which the adapter lays out at its aspect ratio. */
	ImageView getImageView(ViewDataBinding binding);

	void bind(ViewDataBinding binding, int position);
}

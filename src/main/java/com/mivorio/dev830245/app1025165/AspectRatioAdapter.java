/*
 * Builds each item's binding by reflection on the provider's binding class, then hooks the item's
 * image so that every layout change sets its height from its width and the parsed ratio. Binding,
 * item count and the image to size all come from the provider's ItemBindingUtils, and each item's
 * id is its position.
 */
package com.mivorio.dev830245.app1025165;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Lists the provider's items, each built from its binding class by the static
 * inflate(LayoutInflater, ViewGroup, boolean) that bindings have, with the item's image laid out at
 * the given width:height ratio, such as "16:9".
 */
public class AspectRatioAdapter extends RecyclerView.Adapter<ItemViewHolder> {
	private final ItemBindingProvider provider;
	private final OnItemClickListener listener;
	/**
	 * Height over width: "16:9" gives 9 / 16 = 0.5625.
	 */
	private final float heightPerWidth;

	public AspectRatioAdapter(ItemBindingProvider provider, OnItemClickListener listener, String aspectRatio) {
		this.provider = provider;
		this.listener = listener;
		// The ratio must be two numbers split by one colon; a string with no colon has no sides[1]
		// and throws here.
		String[] sides = aspectRatio.split(":");
		heightPerWidth = Float.parseFloat(sides[1]) / Float.parseFloat(sides[0]);
		// Stable ids rest on getItemId below, which gives the position, so an id follows a slot
		// rather than an item.
		setHasStableIds(true);
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ViewDataBinding binding;
		try {
			binding = (ViewDataBinding) provider.getItemBindingClass()
					.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
					.invoke(null, LayoutInflater.from(parent.getContext()), parent, false);
		} catch (ReflectiveOperationException e) {
			// A binding class without a public static inflate of that signature fails at once, as
			// an unchecked error.
			throw new IllegalStateException(e);
		}
		ImageView image = provider.getItemBindingUtils().getImageView(binding);
		image.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(final View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// A 320 px wide image at 0.5625 gets round(180.0) = 180 px.
				int height = Math.round((right - left) * heightPerWidth);
				// Only a changed height asks for another pass, so a layout that already has the
				// height requests none.
				if (view.getLayoutParams().height != height) {
					view.getLayoutParams().height = height;
					// A layout request made while laying out waits for the next pass.
					view.post(new Runnable() {
						@Override
						public void run() {
							view.requestLayout();
						}
					});
				}
			}
		});
		return new ItemViewHolder(binding, listener);
	}

	@Override
	public void onBindViewHolder(ItemViewHolder holder, int position) {
		provider.getItemBindingUtils().bind(holder.binding, position);
	}

	@Override
	public int getItemCount() {
		return provider.getItemBindingUtils().getItemCount();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}

package com.mivorio.dev830245.app1025165;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holds an item's binding; a click on the item goes to the listener.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {
	public final ViewDataBinding binding;

	public ItemViewHolder(ViewDataBinding binding, final OnItemClickListener listener) {
		super(binding.getRoot());
		this.binding = binding;
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemClick(v, ItemViewHolder.this);
			}
		});
	}
}

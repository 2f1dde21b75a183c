package com.mivorio.dev830245.app1025165.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivorio.dev830245.app1025165.R;

/**
 * Binding of the dashboard card layout, dashboard_000_item. Written by hand, in the form a binding
 * compiler gives, since none runs here.
 */
public class Dashboard_000Binding extends ViewDataBinding {
	public final CardView itemRoot;
	public final ImageView itemImage;
	public final TextView itemTitle;

	private Dashboard_000Binding(View root) {
		super(root);
		itemRoot = root.findViewById(R.id.item_root);
		itemImage = root.findViewById(R.id.item_image);
		itemTitle = root.findViewById(R.id.item_title);
	}

	public static Dashboard_000Binding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		return new Dashboard_000Binding(inflater.inflate(R.layout.dashboard_000_item, parent, attachToParent));
	}
}

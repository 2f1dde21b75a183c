package com.mivorio.dev830245.app1025165;

import android.databinding.ViewDataBinding;

/**
 * Gives an AspectRatioAdapter the binding class its items are built from and what binds them.
 */
public interface ItemBindingProvider {
	Class<? extends ViewDataBinding> getItemBindingClass();

	ItemBindingUtils getItemBindingUtils();
}

/*
 * Stand-in for the data binding library's android.databinding.ViewDataBinding, which the registry
 * does not serve. It holds only what this project calls: a binding keeps the root view of the
 * layout it binds.
 */
package android.databinding;

import android.view.View;

public abstract class ViewDataBinding {
	private final View root;

	protected ViewDataBinding(View root) {
		this.root = root;
	}

	public View getRoot() {
		return root;
	}
}

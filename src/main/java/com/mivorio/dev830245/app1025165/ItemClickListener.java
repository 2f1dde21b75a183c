/*
 * Declares a callback that takes one int position on an item click.
 */
package com.mivorio.dev830245.app1025165;

public interface ItemClickListener {
	void onItemClick(int position);
}

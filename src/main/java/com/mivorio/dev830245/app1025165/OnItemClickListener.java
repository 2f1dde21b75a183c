/*
 * Callback that ItemViewHolder calls with the clicked view and its holder.
 */
package com.mivorio.dev830245.app1025165;

import android.view.View;

public interface OnItemClickListener {
	void onItemClick(View v, ItemViewHolder viewHolder);
}

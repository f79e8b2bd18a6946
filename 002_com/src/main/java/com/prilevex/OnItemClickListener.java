/*
 * Receives the clicked view together with the item that view shows.
 */
package com.prilevex;

import android.view.View;

public interface OnItemClickListener {
	void onItemClick(View view, Object item);
}

/*
 * Callback for a new selected page index.
 */
package com.prilevex.controls;

/**
 * Receives only the new index.
 */
public interface OnSelectedIndexChangedListener {
	void onSelectedIndexChanged(int selectedIndex);
}

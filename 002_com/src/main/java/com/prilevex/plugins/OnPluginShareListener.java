/*
 * Callback passed to ShareCapability.share to receive the ShareResult.
 */
package com.prilevex.plugins;

public interface OnPluginShareListener {
	void onShare(ShareResult shareResult);
}

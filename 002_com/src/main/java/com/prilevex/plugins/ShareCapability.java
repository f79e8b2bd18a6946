/*
 * Capability for CapabilityType.Share, whose share call receives a listener for the result.
 */
package com.prilevex.plugins;

public abstract class ShareCapability extends PluginCapability {
	public abstract void share(ShareMessage message, OnPluginShareListener onShare);
}

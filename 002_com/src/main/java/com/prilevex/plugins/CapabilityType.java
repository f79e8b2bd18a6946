/*
 * Kinds of capability a Plugin can enable through addCapability.
 */
package com.prilevex.plugins;

public enum CapabilityType {
	Login,
	Share
}

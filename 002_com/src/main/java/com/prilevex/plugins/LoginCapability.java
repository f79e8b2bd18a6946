/*
 * Capability a Plugin stores for CapabilityType.Login, exposing one login call.
 */
package com.prilevex.plugins;

public abstract class LoginCapability extends PluginCapability {

	public abstract void login(UserSession user);
}

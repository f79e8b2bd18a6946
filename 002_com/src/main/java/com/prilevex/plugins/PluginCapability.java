/*
 * Common base type for the capabilities that Plugin.createCapability returns.
 */
package com.prilevex.plugins;

public abstract class PluginCapability {
}

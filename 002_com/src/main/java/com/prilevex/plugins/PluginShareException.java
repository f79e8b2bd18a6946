/*
 * Unchecked exception for a failed share, carrying the ID of the plugin involved alongside its
 * message.
 */
package com.prilevex.plugins;

public class PluginShareException extends RuntimeException {
	public PluginShareException(String pluginID, String message) {
		super(message);
		this.pluginID = pluginID;
	}
	
	public String getPluginID() {
		return pluginID;
	}
	
	private String pluginID;
	private static final long serialVersionUID = -3316873684279229019L;
}

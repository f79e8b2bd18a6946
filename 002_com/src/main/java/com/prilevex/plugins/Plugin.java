/*
 * Holds the login and share capabilities a concrete plugin supports. Callers enable them with
 * chained addCapability calls, which ask createCapability for each type and record it only when
 * the result is non-null, ignoring types already enabled. getLogin and getShare return the stored
 * capability and run initPlugin once, the first time an enabled one is fetched.
 */
package com.prilevex.plugins;

import java.util.ArrayList;

public abstract class Plugin {
	
	public LoginCapability getLogin() throws Exception {
		if(loginCapability != null)
			init();
		return loginCapability;
	}
	public ShareCapability getShare() throws Exception {
		if(shareCapability != null)
			init();
		return shareCapability;
	}
	
	private ArrayList<CapabilityType> enabledCapabilityTypes = new ArrayList<CapabilityType>();
	private boolean isInitialized;
	
	/**
	 * If initPlugin throws, isInitialized stays false, so the next getter call retries it.
	 */
	private void init() throws Exception {
		if(!isInitialized){
			initPlugin();
			isInitialized = true;
		}
	};
	
	protected abstract void initPlugin() throws Exception;
	
	protected abstract PluginCapability createCapability(CapabilityType type);
	
	public abstract String getPluginID();
	
	private void enableCapability(CapabilityType type) {	
		if (!hasCapability(type)) {
			PluginCapability capability = createCapability(type);
			if(capability != null){
				
				if (type == CapabilityType.Login)
					loginCapability = (LoginCapability) capability;
				else if (type == CapabilityType.Share)
					shareCapability = (ShareCapability) capability;
				
				enabledCapabilityTypes.add(type);
			}
		}
	}

	public boolean hasCapability(CapabilityType type) {
		return enabledCapabilityTypes.contains(type);
	}

	public Plugin addCapability(CapabilityType type) {
		enableCapability(type);
		return this;
	}

	private LoginCapability loginCapability;
	private ShareCapability shareCapability;
}

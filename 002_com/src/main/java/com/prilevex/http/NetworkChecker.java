/*
 * Decides whether a network type is allowed for a service method. A text list of network names
 * becomes a five-bit mask, each distinct mask gets one shared cached instance, and match tests the
 * current type against the types whose bits are set.
 */
package com.prilevex.http;

import com.prilevex.info.NetworkType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用于判断当前的网络是否符合服务方法要求。
 */
class NetworkChecker {
	/**
	 * Cache keyed by the mask written in decimal, so "wifi 2g" and "2g,wifi" both give mask 3 and
	 * share one checker.
	 */
	private static HashMap<String, NetworkChecker> instances = new HashMap<String, NetworkChecker>();
	
	private ArrayList<NetworkType> allowedNetworkTypes;
	private NetworkChecker(int mask) {
		this.allowedNetworkTypes = new ArrayList<NetworkType>(5);
		// Bits: 0x01 Wifi, 0x02 Network2G, 0x04 Global, 0x08 Cable, 0x10 Unknown. A mask of 0
		// allows no type, and match then always returns false.
		if ((mask & 0x01) > 0) this.allowedNetworkTypes.add(NetworkType.Wifi);
		if ((mask & 0x02) > 0) this.allowedNetworkTypes.add(NetworkType.Network2G);
		if ((mask & 0x04) > 0) this.allowedNetworkTypes.add(NetworkType.Global);
		if ((mask & 0x08) > 0) this.allowedNetworkTypes.add(NetworkType.Cable);
		if ((mask & 0x10) > 0) this.allowedNetworkTypes.add(NetworkType.Unknown);
	}
	
	public boolean match(NetworkType networkType) {
		for (NetworkType t: this.allowedNetworkTypes) {
			if (t == networkType) return true;
		}
		return false;
	}
	
	public static NetworkChecker create(String networkTypes) {
		// 计算掩码。
		int mask = NetworkChecker.getNetworkTypesMask(networkTypes);
		String key = String.valueOf(mask);
		NetworkChecker instance;
		if (instances.containsKey(key)) {
			instance = instances.get(key);
		}
		else {
			instance = new NetworkChecker(mask);
			instances.put(key, instance);
		}
		return instance;
	}
	
	private static int getNetworkTypesMask(String s) {
		boolean wifi, network2g, global, cable, unknown;
		// Matching is a case-sensitive substring search, and only the exact text "all" selects
		// every type. For example, "wifi|3g" gives 0x01 | 0x04 = 5, and "mobile" maps to Global
		// just as "3g" does.
		if (s.equals("all")) {
			wifi = network2g = global = cable = unknown = true;
		}
		else {
			wifi = s.contains("wifi") || s.contains("wi-fi");
			network2g = s.contains("2g");
			global = s.contains("3g") || s.contains("mobile");
			cable = s.contains("cable");
			unknown = s.contains("unknown");
		}
		int mask = 0x00;
		if (wifi) mask |= 0x01;
		if (network2g) mask |= 0x02;
		if (global) mask |= 0x04;
		if (cable) mask |= 0x08;
		if (unknown) mask |= 0x10;
		return mask;
	}
}

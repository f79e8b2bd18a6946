/*
 * Holds named header values, loaded from a configuration element or set one at a time. It copies
 * them onto an outgoing request, or writes them to the verbose log, only while the collection is
 * enabled.
 */
package com.prilevex.http;

import android.util.Log;

import java.util.HashMap;

import org.apache.http.client.methods.HttpUriRequest;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** 此类保存并应用HTTP header。 */
class HttpHeaderCollection {
	private boolean enabled;

	public boolean isEnabled() {
		return this.enabled;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	private HashMap<String, String> headers = new HashMap<String, String>();
	
	public void inflate(Element root) {
		// A missing IsEnabled attribute means enabled. Any present value other than "true", in any
		// letter case, disables the collection.
		this.enabled = !root.hasAttribute("IsEnabled") || Boolean.valueOf(root.getAttribute("IsEnabled"));
		NodeList headerItems = root.getElementsByTagName("HeaderItem");
		for (int i = 0; i <= headerItems.getLength() - 1; i++) {
			Element headerItem = (Element)headerItems.item(i);
			// A later HeaderItem with the same Name overwrites an earlier one, and nested
			// descendant HeaderItem elements are also collected.
			this.headers.put(headerItem.getAttribute("Name"), headerItem.getAttribute("Value"));
		}
	}
	
	public void setHeader(String name, String value) {
		// A null value is stored as an empty string, so apply never passes null to the request.
		this.headers.put(name, value == null ? "" : value);
	}
	
	public void printLogging(String title) {
		if (!this.enabled) return;
		Log.v(Request.LOG_TAG, String.format("%s:\r\n", title));
		for (String name: this.headers.keySet()) {
			Log.v(Request.LOG_TAG, String.format("name:%s value:%s\r\n", name, headers.get(name)));
		}
	}
	
	public void apply(HttpUriRequest request) {
		if (!this.enabled) return ;
		
		for (String name: this.headers.keySet()) {
			// setHeader replaces any header of the same name already on the request, so a
			// collection applied later overrides one applied earlier.
			request.setHeader(name, headers.get(name));
		}
	}
}

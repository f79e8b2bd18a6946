/*
 * Maps URL names to URLs read from a list of DOM elements. Each element's Name attribute is the
 * key and its Value attribute the URL, and a lookup of an unknown name returns null.
 */
package com.prilevex.http;

import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** 此类提供按名称配置的URL。 */
class ConfiguredUrlProvider {
	private HashMap<String, String> urls = new HashMap<String, String>();
	
	public ConfiguredUrlProvider(NodeList urlItems) {
		for (int i = 0; i <= urlItems.getLength() - 1; i++) {
			Element urlItem = (Element)urlItems.item(i);
			// A later element with the same Name replaces the earlier URL.
			this.urls.put(urlItem.getAttribute("Name"), urlItem.getAttribute("Value"));
		}
	}
	
	public String getUrl(String id) {
		return this.urls.get(id);
	}
}

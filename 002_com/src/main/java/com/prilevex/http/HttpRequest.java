/*
 * Request whose HTTP verb is chosen at run time, so one entity-enclosing class can carry any
 * method name with an optional body; getMethod returns null until setMethod is called.
 */
package com.prilevex.http;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/** 
 * 使用方法：request.setMethod("GET")。
 */
class HttpRequest extends HttpEntityEnclosingRequestBase {
	private String method;
	
	public HttpRequest(final String url) {
		super();
		setURI(URI.create(url));
	}
	
	public void setMethod(String method) {
		this.method = method;
	}

	public String getMethod() {
		return this.method;
	}
}

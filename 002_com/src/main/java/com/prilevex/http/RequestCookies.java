/*
 * Collects name and value pairs and adds them to a request as one Cookie header, logging the
 * header when logging is enabled.
 */
package com.prilevex.http;

import android.util.Log;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpUriRequest;

/** 此类将cookie附加到HTTP请求。 */
public class RequestCookies {
	private ArrayList<Cookie> cookies = new ArrayList<Cookie>();
	private boolean loggingEnabled;
	
	public void setLoggingEnabled(boolean value) {
		this.loggingEnabled = value;
	}
	
	public void addCookie(String name, String value) {
		this.cookies.add(new Cookie(name, value));
	}
	
	public void apply(HttpUriRequest request) {
		// With no cookies no header is added. addHeader appends rather than replaces, so a Cookie
		// header already on the request stays.
		if (this.cookies.size() > 0) {
			String s = this.serializeCookiesAsHeaderValue();
			request.addHeader("Cookie", s);
			if (this.loggingEnabled) Log.v(Request.LOG_TAG, String.format("Cookie %s:\r\n", s));
		}
	}
	
	private String serializeCookiesAsHeaderValue() {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		for (Cookie cookie: this.cookies) {
			sb.append(cookie.getName()).append("=").append(cookie.getValue());
			// The separator goes between entries only; for example, a=1 and b=2 give "a=1; b=2".
			if (i < this.cookies.size() - 1) {
				sb.append("; ");
			}
			++i;
		}
		return sb.toString();
	}
}

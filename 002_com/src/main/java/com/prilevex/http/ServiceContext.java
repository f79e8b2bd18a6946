/*
 * Holds the outcome of one HTTP call: a success flag, error text, encode and decode error flags,
 * and the cookies read from the response. Package-private setters let the http package fill it in,
 * and callers read it through the public getters. Cookies start as a shared empty array, so
 * getCookies does not return null before setCookies has stored any.
 */
package com.prilevex.http;

import com.prilevex.StringHelper;

import java.net.HttpCookie;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/*
* 用于接收返回的信息
* */
public class ServiceContext {
	private static Cookie[] emptyCookies = new Cookie[0];

	private boolean isSucceeded;

	private String errorMessage;

	boolean isDecodeError;

	boolean isEncodeError;

	private Cookie[] cookies = emptyCookies;

	public Cookie[] getCookies() {
		return this.cookies;
	}

	//请求是否成功
	public boolean isSucceeded() {
		return isSucceeded;
	}

	void setSucceeded(boolean isSucceeded) {
		this.isSucceeded = isSucceeded;
	}

	//请求失败返回的错误信息 or 解析错误信息
	public String getErrorMessage() {
		return errorMessage;
	}

	void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * Gathers every Set-Cookie and Set-Cookie2 header, parses each value with HttpCookie.parse and
	 * keeps only the name and value of each cookie. If any header fails to parse, the stack trace
	 * is printed and the earlier cookies array is kept.
	 */
	void setCookies(HttpResponse response) {
		ArrayList<HttpCookie> httpCookies = null;
		for (Header header : response.getAllHeaders()) {
			if (StringHelper.equals(header.getName(), "Set-Cookie") || StringHelper.equals(header.getName(), "Set-Cookie2")) {
				if (httpCookies == null) {
					httpCookies = new ArrayList<>();
				}
				try {
					httpCookies.addAll(HttpCookie.parse(header.getValue()));
				} catch (Exception ex) {
					ex.printStackTrace();
					return;
				}
			}
		}
		//响应里边没有cookie
		if (httpCookies == null || httpCookies.size() == 0) return;
		// The array is sized to the total parsed count, so two headers with one cookie each give
		// an array of 2.
		cookies = new Cookie[httpCookies.size()];
		//设置cookie
		for (int i = 0; i <= httpCookies.size() - 1; i++) {
			HttpCookie httpCookie = httpCookies.get(i);
			cookies[i] = new Cookie(httpCookie.getName(), httpCookie.getValue());
		}
	}
}

/*
 * Pairs a method's URL parameter values with a key=%s template, and lets callers prepend key
 * segments to the template and splice values into the list at a fixed offset.
 */
package com.prilevex.http;

import java.util.ArrayList;

public class UrlContext
{

	private ArrayList<Object> parameters;
	private int paramOffset;
	private String keyValueTemplate;
	private HttpMethod method;
	private String methodName;

	UrlContext(ArrayList<Object> parameters, String keyValueTemplate, int paramOffset, HttpMethod method, String methodName) {
		this.parameters = parameters;
		this.keyValueTemplate = keyValueTemplate;
		this.paramOffset = paramOffset;
		this.method = method;
		this.methodName = methodName;
	}

	public ArrayList<Object> getParameters() {
		return parameters;
	}

	public HttpMethod getMethod() {
		return method;
	}

	public String getMethodName() {
		return methodName;
	}

	String getKeyValueTemplate() {
		return keyValueTemplate;
	}

	public void insertParameters(String... parameters) {
		// Walks backward while prepending, so the keys keep their argument order: template "c=%s"
		// plus ("a","b") becomes "a=%s&b=%s&c=%s".
		for (int i = parameters.length - 1; i >= 0; i--)
		{
			String segment = parameters[i] + "=%s";
			if (keyValueTemplate.length() == 0) keyValueTemplate = segment;
			else keyValueTemplate = segment + "&" + keyValueTemplate;
		}
	}

	public void insertValues(Object... values) {
		// Inserts in reverse at the same index, so the values land in argument order starting at
		// paramOffset. paramOffset never moves, so a later call places its values before those of
		// an earlier call.
		for (int i = values.length - 1; i >= 0; i--)
		{
			parameters.add(paramOffset, values[i]);
		}
	}

}

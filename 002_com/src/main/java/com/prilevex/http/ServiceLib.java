/*
 * Entry point for sending a configured service call. request(name) looks the method up in the
 * registered ServiceMetadata singleton and wraps a new Request in a RequestFluent. Callers chain
 * header, cookie and returns, optionally call with(...) to pass arguments, and end with whenDone,
 * which sends the request. ServiceMetadata.register must run first, because getInstance is null
 * until then; an unknown name makes findMethod return null, so the createRequest call throws
 * NullPointerException.
 */
package com.prilevex.http;

import java.util.ArrayList;

//结尾都是whenDone
//withFluent与RequestFluent都是返回的被封装的请求，差异在于WithFluent需要传递参数
//参数方法：header,cookie,returns,with,whenDone

public class ServiceLib {
	public RequestFluent request(String methodName) {
		RequestFluent rf = new RequestFluent();
		rf.request = ServiceMetadata.getInstance().findMethod(methodName).createRequest();
		return rf;
	}

	public ArrayList<ServiceMethod> getMethods() {
		return ServiceMetadata.getInstance().getMethods();
	}

	//用于传递参数，其余都是初始化
	public static class WithFluent {
		private Request request;
		private Object[] parameters;
		private Class<?> responseType;

		/**
		 * The WithFluent shares the same Request object as the RequestFluent that created it, so
		 * headers and cookies set before with() still apply.
		 */
		WithFluent(Request request, Class<?> responseType, Object... parameters) {
			this.request = request;
			this.responseType = responseType;
			this.parameters = parameters;
		}
		public WithFluent header(String key, String value) {
			this.request.setHeader(key, value);
			return this;
		}

		public WithFluent cookie(String key, String value) {
			this.request.setCookie(key, value);
			return this;
		}

		/**
		 * The response type is copied onto the request just before sending; it is null if returns
		 * was never called.
		 */
		public void whenDone(Object callback) {
			this.request.setResponseType(this.responseType);
			this.request.send(callback, this.parameters);
		}
	}

	public static class RequestFluent {
		private Request request;
		private Class<?> responseType;
		private Object[] parameters;

		public RequestFluent returns(Class<?> responseType) {
			this.responseType = responseType;
			return this;
		}

		public WithFluent with(Object... parameters) {
			return new WithFluent(this.request, responseType, parameters);
		}

		public RequestFluent header(String key, String value) {
			this.request.setHeader(key, value);
			return this;
		}

		public RequestFluent cookie(String key, String value) {
			this.request.setCookie(key, value);
			return this;
		}

		/**
		 * Without with(), parameters is still null, so send receives a null argument array.
		 */
		public void whenDone(Object callback) {
			this.request.setResponseType(this.responseType);
			this.request.send(callback, this.parameters);
		}
	}
}

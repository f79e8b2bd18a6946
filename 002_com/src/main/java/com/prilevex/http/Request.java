/*
 * Runs one call to a service method. send stores the callback, checks the network and, on 2G or
 * Global networks, may ask the user first. confirmSend builds the URL and registers the request
 * with RequestContext for the wait box and timeout. It then either hands a trailing Asset to an
 * upload task or performs the HTTP exchange in an AsyncTask. Results, network refusals, user
 * refusals and timeouts end in invokeCallback, which releases the request, may show the error and
 * calls the callback once. abort cancels the live request and marks it so that later results are
 * ignored.
 */
package com.prilevex.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.prilevex.AppContext;
import com.prilevex.ObjectCallback;
import com.prilevex.StringHelper;
import com.prilevex.convert.C;
import com.prilevex.convert.ConvertOption;
import com.prilevex.filetransfer.MultipartUploader;
import com.prilevex.filetransfer.SingleFileUploader;
import com.prilevex.filetransfer.UploadTask;
import com.prilevex.filetransfer.Uploader;
import com.prilevex.http.encoding.HttpPayloadEncoder;
import com.prilevex.info.NetworkType;
import com.prilevex.info.NetworkTypeInfo;
import com.prilevex.io.Asset;
import com.prilevex.task.TaskPool;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

class Request {
	/**
	 * Log tag shared by this package's verbose logging, including the header and cookie logs.
	 */
	public static final String LOG_TAG = "Dandelion Http";
	/**
	 * Sequence number assigned by RequestContext.track; the timeout message carries it so the
	 * request can be found again.
	 */
	private int id;
	public int getID() {
		return this.id;
	}
	
	public void setID(int id) {
		this.id = id;
	}
	
	private ServiceMethod serviceMethod;
	/**
	 * Target type for decoding the response body, used only when the callback is a DataCallback.
	 */
	private Class<?> responseType;
	
	public void setResponseType(Class<?> responseType) {
		this.responseType = responseType;
	}
	
	public ServiceMethod getServiceMethod() {
		return this.serviceMethod;
	}
	
	/**
	 * Captured at construction and cleared after the callback step or on a manual abort;
	 * abortAllWaitBoxRequests compares it to find the requests of a closing context.
	 */
	private Context issuingContext;
	public Context getIssuingContext() {
		return this.issuingContext;
	}
	
	public Request(ServiceMethod serviceMethod) {
		this.serviceMethod = serviceMethod;
		this.issuingContext = AppContext.getContext();
	}
	
	private HttpHeaderCollection header;
	/**
	 * 设置请求的某个HTTP header值。
	 * @param name 名称。
	 * @param value 值。
	 */
	public void setHeader(String name, String value) {
		// Created lazily and enabled explicitly, because a new collection starts disabled and
		// apply would otherwise add nothing.
		if (this.header == null) {
			this.header = new HttpHeaderCollection();
			this.header.setEnabled(true);
		}
		this.header.setHeader(name, value);
	}
	
	private RequestCookies requestCookies;

	/**
	 * 设置要附加到请求的cookie。
	 * @param name 名称。
	 * @param value 值。
	 */
	public void setCookie(String name, String value) {
		if (this.requestCookies == null) {
			this.requestCookies = new RequestCookies();
		}
		// Cookies accumulate in call order, and a name added twice is sent twice.
		this.requestCookies.addCookie(name, value);
	}
	
	/**
	 * When the method asks for a network check, this reports through the callback and returns
	 * false if there is no network or the current type is not allowed. The callback then gets a
	 * context holding only that error message, with null data.
	 */
	private boolean checkNetwork(NetworkType networkType) {
		boolean passed = true;
		if (this.serviceMethod.getCheckNetwork()) {
			String errorMessage = null;
			if (networkType == NetworkType.NoNetwork) {
				errorMessage = this.serviceMethod.getNoNetworkErrorMessage();
			}
			else if (!this.serviceMethod.getNetworkChecker().match(networkType)) {
				errorMessage = this.serviceMethod.getNetworkTypeMismatchErrorMessage();
			}
			if (errorMessage != null) {
				ServiceContext context = new ServiceContext();
				context.setErrorMessage(errorMessage);
				this.invokeCallback(context, null);
				passed = false;
			}
		}
		return passed;
	}
	
	private void postFileWithUploadTask(final ServiceMethod serviceMethod, String url, Object... queryStringParameterValues) {
		Uploader uploader;
		// 如果有非文件参数则使用MultipartUploader。
		if (queryStringParameterValues.length == serviceMethod.getPostParameters().length + serviceMethod.getQueryStringParameterCount()) {
			Object[] postValues = new Object[queryStringParameterValues.length - serviceMethod.getQueryStringParameterCount()];
			for (int i = 0; i <= postValues.length - 1; i++) {
				postValues[i] = queryStringParameterValues[serviceMethod.getQueryStringParameterCount() + i];
			}
			uploader = new MultipartUploader(this.responseType, serviceMethod, this.callback instanceof DataCallback, url, serviceMethod.getPostParameters(), postValues);
		}
		else {
			// The cast relies on confirmSend routing here only when the last value is an Asset.
			uploader = new SingleFileUploader(this.responseType, serviceMethod, this.callback instanceof DataCallback, url, (Asset)queryStringParameterValues[queryStringParameterValues.length - 1]);
		}
		final UploadTask task = new UploadTask(url, uploader);
		// Success passes the task's returned data. Failure passes null data, with the task's
		// exception and error text run through the shared error-message rules.
		task.setSuccessCallback(new Runnable() { 
			public void run() {
				invokeCallback(createServiceContextForUploadTask(task.getHttpCode(), null, null), task.getReturnedData());
			}
    	});
    	task.setFailCallback(new Runnable() {
    		public void run() {
    			invokeCallback(createServiceContextForUploadTask(task.getHttpCode(), task.getException(), task.getErrorMessage()), null);
    		}
    	});
		// Runs on the concurrent task pool, not in the AsyncTask used by sendRequest.
		TaskPool.obtainConcurrent().addTask(task);
	}
	
	private ServiceContext createServiceContextForUploadTask(int httpCode, Exception exception, String errorMessage) {
		ServiceContext serviceContext = new ServiceContext();
		// Success means no exception was recorded. Only DecodingException sets a flag, so other
		// failures take the response-text branch of ErrorMessageProvider, using the task's error
		// message as that text.
		serviceContext.setSucceeded(exception == null);
		if (exception instanceof DecodingException) {
			serviceContext.isDecodeError = true;
		}
		serviceContext.setErrorMessage(ErrorMessageProvider.getErrorMessage(serviceContext, serviceMethod, errorMessage, exception));
		return serviceContext;
	}
	
	/**
	 * A DataCallback, an ActionCallback or null; any other object is stored but never called. Set
	 * by send, and cleared after its single invocation or on a manual abort.
	 */
	private Object callback;
	private void sendRequest(final String url, final Object... queryStringParameterValues) {
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				// Runs off the UI thread. The outcome is packed into a two-element array of
				// context and data for onPostExecute, which runs on the UI thread.
				Object error = null, returnedData = null;
				ServiceContext serviceContext = new ServiceContext();
				String responseText = null;
				try {
					HttpResponse httpResp = requestEntity(url, queryStringParameterValues);
					int httpCode = httpResp.getStatusLine().getStatusCode();
					serviceContext.setCookies(httpResp);
					HttpEntity entity = httpResp.getEntity();
					// The body is decoded with the globally configured response encoding, and
					// consume then closes its stream if it is still open.
					String text = EntityUtils.toString(entity, ServiceMetadata.getResponseEncodingName());
					Request.consume(entity);					
					// android使用字符串形式获得http响应正文时，响应正文最开头保留bom（\xFEFF）。
					if (text.length() >= 1 && text.charAt(0) == 0xFEFF) {
						text = text.substring(1);
					}
					responseText = text;
					if (serviceMethod.isLoggingEnabled()) {
						Log.v(Request.LOG_TAG, responseText);
					}
					// After an abort the body is read but not decoded or marked as a success, and
					// invokeCallback later drops the result.
					if (!Request.this.isAborted) {
						// Any status other than 200, including 201 or 204, is a failure. The empty
						// exception makes the message come from the response body or the fallback
						// text.
						if (httpCode == 200) {
							try {
								// ActionCallback callers skip decoding, so for them any 200 body
								// counts as success.
								if (callback instanceof DataCallback) {
									returnedData = serviceMethod.getDecoder(responseType).decode(responseText, responseType);
								}
							} catch(Exception ex) {
								ex.printStackTrace();
								// Wrapping every decoder failure as DecodingException routes it to
								// the decode-error branch below, keeping the original message
								// text.
								throw new DecodingException(ex.getLocalizedMessage());
							}
							serviceContext.setSucceeded(true);
						}
						else {
							throw new Exception();
						}
					}
				} 
				catch (EncodingException ex) {
					error = ex;
					serviceContext.isEncodeError = true;
				} catch (DecodingException ex) {
					error = ex;
					serviceContext.isDecodeError = true;
				} catch (Exception ex) {
					ex.printStackTrace();
					error = ex;
				} 
				if (error != null) {
					serviceContext.setErrorMessage(ErrorMessageProvider.getErrorMessage(serviceContext, serviceMethod, responseText, (Exception)error));
				}
				return new Object[] { serviceContext, returnedData };
			}
			
			@Override
			protected void onPostExecute(Object result) {
				// Runs on the UI thread, so callbacks and error dialogs happen there.
				invokeCallback((ServiceContext)((Object[])(result))[0], ((Object[])(result))[1]);
			}
		}.execute();
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void invokeCallback(ServiceContext context, Object returnedData) {
		// Once aborted, late results are discarded. A timeout abort still reports here, because
		// abort sets isAborted only after calling this method.
		if (this.isAborted) return;
		// Releasing first lets the wait box close before user code runs. The error is shown only
		// when the method enables it and a message exists.
		RequestContext.release(this);
		if (!context.isSucceeded() && this.serviceMethod.getShowError() && context.getErrorMessage() != null) {
			ServiceMetadata.getInteractionPresenter().showErrorMessage(context.getErrorMessage());
		}
		if (this.callback != null) {
			if (callback instanceof DataCallback) {
				((DataCallback)(this.callback)).run(context, returnedData);
			}
			else if (callback instanceof ActionCallback) {
				((ActionCallback)(this.callback)).run(context);
			}
			// Cleared so that any later invocation for this request reaches no callback.
			this.callback = null;
		}
		this.issuingContext = null;
	}
	
	/**
	 * Builds the URL with its query string from the leading values, using the global serialization
	 * settings. Tracking starts here, so the wait box and timeout cover both the upload path and
	 * the plain HTTP path.
	 */
	private void confirmSend(final Object callback, final Object... queryStringParameterValues) {
		String url = this.serviceMethod.createUrlWithQueryString(queryStringParameterValues,
				ServiceMetadata.getUrlSerializeEnumAsInteger(), ServiceMetadata.getUrlDateParser(),
				ServiceMetadata.getUrlModifier());
		RequestContext.track(this);
		if (this.serviceMethod.isLoggingEnabled()) {
			Log.v(Request.LOG_TAG, String.format("%s %s", this.serviceMethod.getMethod(), url));
		}
		// A trailing Asset selects the upload path whatever the configured HTTP method is.
		if (queryStringParameterValues != null && queryStringParameterValues.length > 0
			&& queryStringParameterValues[queryStringParameterValues.length - 1] instanceof Asset) {
			this.postFileWithUploadTask(this.serviceMethod, url, queryStringParameterValues);
		}
		else {
			this.sendRequest(url, queryStringParameterValues); 
		}
	}
	
	/**
	 * 开始异步发送请求。
	 * @param callback 回调。
	 * @param queryStringParameterValues 查询字符串参数值。
	 */
	public void send(final Object callback, final Object... queryStringParameterValues) {
		// Stored before the network check so a refusal can still be reported to this callback.
		this.callback = callback;
		final NetworkType networkType = NetworkTypeInfo.getNetworkType();
		if (this.checkNetwork(networkType)) {
			// 使用收费网络时，先询问用户是否继续。
			if ((networkType == NetworkType.Network2G || networkType == NetworkType.Global)
				&& this.serviceMethod.getCheckPayedNetwork()) {
				ServiceMetadata.getInteractionPresenter().inquire(this.serviceMethod.getUsePayedNetworkMessage(), new ObjectCallback<Boolean>() {
					public void run(Boolean yes) {
						if (yes) {
							confirmSend(callback, queryStringParameterValues);
						}
						else {
							ServiceContext serviceContext = new ServiceContext();
							invokeCallback(serviceContext, null);
						}
					} 
				});
			}
			else {
				this.confirmSend(callback, queryStringParameterValues);
			} 
		}
	}
	
	/**
	 * Closes the body stream only for streaming entities; non-streaming entities hold no open
	 * stream here.
	 */
	private static void consume(HttpEntity entity) throws IOException {
		if (entity == null || !entity.isStreaming()) return;
		InputStream instream = entity.getContent();
		if (instream != null) {
			instream.close();
		}
	}
	
	private HttpRequest request;
	private HttpResponse requestEntity(String url, Object... queryStringParameterValues) throws Exception {
		// A null varargs array, as from passing (Object[]) null, is treated as no values.
		if (queryStringParameterValues == null) queryStringParameterValues = new Object[0];
		// A new client is used per request. The request is kept in a field so abort can cancel it
		// while execute is blocking.
		HttpClient httpClient = new DefaultHttpClient();
		this.request = new HttpRequest(url);
		this.request.setMethod(C.toString(this.serviceMethod.getMethod().toString(), ConvertOption.UpperCase));
		if (this.serviceMethod.getPerformHttpPost()) {
			String[] postParameters = this.serviceMethod.getPostParameters();
			if (postParameters == null) postParameters = new String[0];
			// The body values are those after the query-string values. For example, with 5 values
			// and 2 query parameters, indices 2 to 4 become body values.
			Object[] postValues = new Object[queryStringParameterValues.length - this.serviceMethod.getQueryStringParameterCount()];
			for (int i = 0; i <= postValues.length - 1; i++) {
				postValues[i] = queryStringParameterValues[this.serviceMethod.getQueryStringParameterCount() + i];
			}
			Object valuesObject;
			// A single parameter named "~" sends its value itself as the body instead of a
			// name-keyed map. Otherwise postValues needs at least as many entries as
			// postParameters.
			if (postParameters.length == 1 && StringHelper.equals(postParameters[0], "~")) {
				valuesObject = postValues[0];
			}
			else {
				// 以参数名为键，将各参数值放入HashMap。
				HashMap<String, Object> objectValues = new HashMap<String, Object>();
				for (int i = 0; i <= postParameters.length - 1; i++) {
					objectValues.put(postParameters[i], postValues[i]);
				}
				valuesObject = objectValues;
			}
			// A null body value becomes an empty string so that getClass can pick an encoder.
			if (valuesObject == null) valuesObject = "";
			// 按值的类型选择encoder。
			HttpPayloadEncoder encoder = this.serviceMethod.getEncoder(valuesObject.getClass());
			// The content type comes from the chosen encoder and the configured request charset,
			// the same charset the StringEntity below uses.
			this.request.setHeader("content-type", encoder.getContentType(ServiceMetadata.getRequestEncodingName()));
			String s;
			try {
				s = encoder.encode(valuesObject);
			} catch (Exception ex) {
				ex.printStackTrace();
				// The replacement exception carries no message, so ErrorMessageProvider falls back
				// to the method's encode error text.
				throw new EncodingException();
			}
			if (this.serviceMethod.isLoggingEnabled()) {
				Log.v(Request.LOG_TAG, "http body:");		
				Log.v(Request.LOG_TAG, s);
			}
			this.request.setEntity(new StringEntity(s, ServiceMetadata.getRequestEncodingName()));
		}
		
		if (this.serviceMethod.isLoggingEnabled()) {
			ServiceMetadata.getGlobalHeader().printLogging("global header");
			if (this.header != null) {
				this.header.printLogging("request header");
			}
		}
		// Global headers are applied first, so per-request headers with the same name replace
		// them; cookies are then added as an extra header.
		ServiceMetadata.getGlobalHeader().apply(request);
		if (this.header != null) {
			this.header.apply(request);
		}
		
		if (this.requestCookies != null) {
			this.requestCookies.setLoggingEnabled(this.serviceMethod.isLoggingEnabled());
			this.requestCookies.apply(request);
		}
		// Blocks the background thread until a response arrives or abort cancels the request.
		return httpClient.execute(this.request);
	}
	
	/**
	 * Set at the end of abort and never reset; from then on invokeCallback ignores every result.
	 */
	private boolean isAborted;
	public boolean getIsAborted() {
		return this.isAborted;
	}
	
	/**
	 * 中断请求。
	 * @param manual 为true时，代表由代码手工发起的中断，此时不会触发超时警告。
	 */
	public void abort(boolean manual) {
		// Cancels a request still in flight. Any later result from the background task is dropped
		// because isAborted is set below.
		if (this.request != null) {
			this.request.abort();
			this.request = null;
		}
		if (manual) {
			// 手工主动中断不会收到超时callback，因此此时需要release request，并清理callback。
			RequestContext.release(this);		
			this.callback = null;
			this.issuingContext = null;
		}
		else {
			// A timeout reports the method's timeout message through the normal callback path,
			// which also releases the request.
			ServiceContext serviceContext = new ServiceContext();
			serviceContext.setErrorMessage(this.serviceMethod.getTimeoutErrorMessage());
			this.invokeCallback(serviceContext, null);
		}
		this.isAborted = true;
	}
}

/*
 * Holds one service method's settings, built from its ServiceMethod XML element by
 * populateWithMetadata, and turns call arguments into the final URL. buildUrl splits the Url and
 * Parameters attributes into a URL id, a path template with %s placeholders, a key=value query
 * template and the POST parameter names. createUrlWithQueryString later fills those templates with
 * URL-encoded argument values. Per-method attributes override ServiceMethodDefaults, and messages
 * come from sm_ strings keyed by the method name. Request objects read the settings through the
 * getters, and getEncoder and getDecoder pick a codec by value type.
 */
package com.prilevex.http;

import com.prilevex.DateTime;
import com.prilevex.StringHelper;
import com.prilevex.Type;
import com.prilevex.http.decoding.HttpPayloadDecoder;
import com.prilevex.http.encoding.HttpPayloadEncoder;
import com.prilevex.serialization.DateParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.w3c.dom.Element;

public class ServiceMethod {
	private String name;

	private boolean performHttpPost;

	private HttpMethod method;

	/**
	 * Stored in milliseconds, while the Timeout attribute is given in seconds.
	 */
	private int timeout;

	private boolean showError;

	private boolean showWaitBox;

	private String message;

	private String fallbackErrorMessage;

	private String encodeErrorMessage;

	private String decodeErrorMessage;

	private String noNetworkErrorMessage;

	private String networkTypeMismatchErrorMessage;

	private String timeoutErrorMessage;

	private String usePayedNetworkMessage;

	private boolean checkPayedNetwork;

	private NetworkChecker networkChecker;

	private HttpPayloadDecoder primitiveTypeDecoder;

	private HttpPayloadDecoder defaultDecoder;

	private boolean checkNetwork;

	private HttpPayloadEncoder primitiveTypeEncoder;

	private HttpPayloadEncoder defaultEncoder;

	private boolean isLoggingEnabled;

	/**
	 * Null when the Url attribute has no [id] prefix.
	 */
	private String urlID;

	private String pathTemplate;

	private String keyValueTemplate;

	/**
	 * Counts every name before the slash in Parameters, including the names that fill path
	 * placeholders.
	 */
	private int urlParameterCount;

	private String[] postParameters;

	/**
	 * Only set when query-string parameters are present; otherwise it stays 0.
	 */
	private int pathParamCount;

	public String getName() {
		return this.name;
	}

	//是否为POST或PUT请求
	boolean getPerformHttpPost() {
		return this.performHttpPost;
	}

	public HttpMethod getMethod() {
		return this.method;
	}

	//超时时长，毫秒
	public int getTimeout() {
		return this.timeout;
	}

	//显示错误信息
	public boolean getShowError() {
		return this.showError;
	}

	//显示进度条
	public boolean getShowWaitBox() {
		return this.showWaitBox;
	}

	public boolean getCheckNetwork() {
		return this.checkNetwork;
	}

	//正在加载的文字描述
	public String getMessage() {
		return this.message;
	}

	//超时文字描述
	public String getTimeoutErrorMessage() {
		return this.timeoutErrorMessage;
	}

	public String getFallbackErrorMessage() {
		return this.fallbackErrorMessage;
	}

	//编码失败文字描述
	public String getEncodeErrorMessage() {
		return this.encodeErrorMessage;
	}

	//解码失败文字描述
	public String getDecodeErrorMessage() {
		return this.decodeErrorMessage;
	}

	//没网文字描述
	public String getNoNetworkErrorMessage() {
		return this.noNetworkErrorMessage;
	}

	//网络类型不吻合文字描述
	public String getNetworkTypeMismatchErrorMessage() {
		return networkTypeMismatchErrorMessage;
	}

	public String getUsePayedNetworkMessage() {
		return this.usePayedNetworkMessage;
	}

	//是否检查付费网络
	public boolean getCheckPayedNetwork() {
		return checkPayedNetwork;
	}

	//是否启用日志
	public boolean isLoggingEnabled() {
		return isLoggingEnabled;
	}

	NetworkChecker getNetworkChecker() {
		return networkChecker;
	}

	//请求参数的个数
	int getQueryStringParameterCount() {
		return this.urlParameterCount;
	}

	//post参数名列表
	String[] getPostParameters() {
		return this.postParameters;
	}

	//解析响应
	public HttpPayloadDecoder getDecoder(Class<?> type) {
		// Date, String and any type that Type.isPrimitiveType accepts use the primitive decoder;
		// everything else uses the default or per-method decoder.
		if (type.equals(Date.class) || type.equals(String.class) || Type.isPrimitiveType(type)) {
			return this.primitiveTypeDecoder;
		} else {
			return this.defaultDecoder;
		}
	}

	//请求编码
	public HttpPayloadEncoder getEncoder(Class<?> type) {
		// Class.isPrimitive is true only for types such as int or boolean, not for wrapper
		// classes, so Integer goes to the default encoder.
		if (type.equals(Date.class) || type.equals(String.class) || type.isPrimitive()) {
			return this.primitiveTypeEncoder;
		} else {
			return this.defaultEncoder;
		}
	}

	/**
	 * Example: url "[api]/user/{id}/orders" with parameters "id,page/body" gives urlID "api",
	 * pathTemplate "/user/%s/orders", pathParamCount 1, urlParameterCount 2, keyValueTemplate
	 * "page=%s" and postParameters ["body"].
	 */
	private void buildUrl(String url, String parameters) {
		StringBuilder sb;
		String queryStringParameters;
		String postParameters;
		String urlBody;

		this.pathTemplate = "";
		this.keyValueTemplate = "";

		if (!url.startsWith("[")) {
			this.urlID = null;
			urlBody = url;
		} else {
			// The text between "[" and the first "]" becomes the URL id, and the text after "]" is
			// the URL body.
			int positionOfRightParenthese = url.indexOf("]");
			this.urlID = url.substring(1, positionOfRightParenthese);
			urlBody = url.substring(positionOfRightParenthese + 1);
		}
		// With no Parameters attribute, the body is used as it is, and urlParameterCount,
		// pathParamCount and postParameters keep their earlier values.
		if (parameters == null || parameters.length() == 0) {
			this.pathTemplate = urlBody;
			return;
		}

		int slashPosition = parameters.indexOf("/");
		if (slashPosition == -1) {
			queryStringParameters = parameters;
			postParameters = null;
		} else {
			queryStringParameters = parameters.substring(0, slashPosition);
			postParameters = parameters.substring(slashPosition + 1);
		}

		// Parameters that begin with "/" list only POST names, so any {name} in the body is left
		// unreplaced.
		if (queryStringParameters.length() == 0) {
			this.pathTemplate = urlBody;
		} else {
			//去除占位符
			sb = new StringBuilder();
			int lastParenthePosition = 0;
			int i = 0;
			String name;
			ArrayList<String> pathParamNames = new ArrayList<String>();
			while (true) {
				// Each {name} is replaced by %s, and the name is recorded so the query template
				// can skip it.
				int leftParenthesePosition = urlBody.indexOf("{", lastParenthePosition);
				if (leftParenthesePosition == -1) break;
				int rightParenthesePosition = urlBody.indexOf("}", leftParenthesePosition + 1);
				name = urlBody.substring(leftParenthesePosition + 1, rightParenthesePosition);
				pathParamNames.add(name);
				i++;
				sb.append(urlBody.substring(lastParenthePosition, leftParenthesePosition));
				sb.append("%s");
				lastParenthePosition = rightParenthesePosition + 1;
			}
			this.pathParamCount = i;
			// Appends any text after the last placeholder, such as "/orders" in
			// "/user/{id}/orders".
			if (lastParenthePosition <= urlBody.length() - 1) {
				sb.append(urlBody.substring(lastParenthePosition, urlBody.length()));
			}
			this.pathTemplate = sb.toString();

			//拼接上url?后边的字段
			sb = new StringBuilder();
			// Names that match a path placeholder are left out of the query template. This means
			// that, among the first urlParameterCount arguments, the path values must come first
			// and in placeholder order.
			String[] queryStringParameterList = queryStringParameters.split(",");
			this.urlParameterCount = queryStringParameterList.length;
			for (String parameter : queryStringParameterList) {
				if (!pathParamNames.contains(parameter))
					sb.append(parameter).append("=%s&");
			}
			// Drops the trailing "&" left by the last key=%s& pair.
			if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '&') {
				sb.delete(sb.length() - 1, sb.length());
			}
			this.keyValueTemplate = sb.toString();
		}
		if (!StringHelper.isNullOrEmpty(postParameters)) {
			this.postParameters = postParameters.split(",");
		}
	}

	/**
	 * Only the first urlParameterCount arguments take part, so the array must hold at least that
	 * many; any later ones are POST values.
	 */
	String createUrlWithQueryString(Object[] parameters, boolean serializeEnumAsInteger, DateParser dateParser, UrlModifier urlModifier) {
		//参与URL拼接的参数
		ArrayList<Object> encodableKeyValuePairs = new ArrayList<Object>();
		for (int i = 0; i <= this.urlParameterCount - 1; i++) {
			encodableKeyValuePairs.add(parameters[i]);
		}
		String keyValueTemplate = this.keyValueTemplate;

		// The modifier may change the value list and the query template, and the number of values
		// must still match the %s slots that follow.
		if (urlModifier != null) {
			UrlContext context = new UrlContext(encodableKeyValuePairs, keyValueTemplate, this.pathParamCount, this.method, this.name);
			urlModifier.modifyUrl(context);
			keyValueTemplate = context.getKeyValueTemplate();
		}

		Object[] encodedQueryStringParameters = new Object[encodableKeyValuePairs.size()];
		for (int i = 0; i <= encodableKeyValuePairs.size() - 1; i++) {
			String value;
			Object parameter = encodableKeyValuePairs.get(i);
			// Null becomes an empty string, DateTime goes through dateParser, and an enum becomes
			// its ordinal or its name. For example, the third constant gives "2". The result is
			// then UTF-8 URL-encoded, so a space becomes "+".
			if (parameter == null) {
				value = "";
			} else if (parameter instanceof DateTime) {
				value = dateParser.serialize((DateTime) parameter);
			} else if (parameter.getClass().isEnum()) {
				if (serializeEnumAsInteger) {
					value = String.valueOf(((Enum<?>) parameter).ordinal());
				} else {
					value = parameter.toString();
				}
			} else {
				value = parameter.toString();
			}

			try {
				encodedQueryStringParameters[i] = URLEncoder.encode(value, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		//用于占位符
		Object[] pathValueList = new Object[this.pathParamCount];
		//占位符后边
		Object[] keyValueValueList = new Object[encodedQueryStringParameters.length - this.pathParamCount];
		for (int i = 0; i <= this.pathParamCount - 1; i++) {
			pathValueList[i] = encodedQueryStringParameters[i];
		}
		for (int i = this.pathParamCount; i <= encodedQueryStringParameters.length - 1; i++) {
			keyValueValueList[i - this.pathParamCount] = encodedQueryStringParameters[i];
		}

		StringBuilder url = new StringBuilder();
		// The base URL is chosen by urlID from the configured provider.
		url.append(ServiceMetadata.getUrlProvider().getUrl(this.urlID));
		url.append(String.format(this.pathTemplate, pathValueList));
		String keyValueString = String.format(keyValueTemplate, keyValueValueList);
		// The "?" is only added when the query string is not empty.
		if (keyValueString.length() > 0) {
			url.append('?').append(keyValueString);
		}

		return url.toString();
	}

	//获取该method的请求对象
	public Request createRequest() {
		return new Request(this);
	}

	//methodNodes每一个节点的初始化。
	void populateWithMetadata(Element element, ServiceMethodDefaults defaults, HashMap<String, String> strings) throws Exception {
		this.name = element.getAttribute("Name");

		this.primitiveTypeEncoder = defaults.primitiveTypeEncoder;
		this.primitiveTypeDecoder = defaults.primitiveTypeDecoder;
		this.defaultEncoder = element.hasAttribute("Encoder") ? defaults.createEncoder(element.getAttribute("Encoder")) : defaults.defaultEncoder;
		this.defaultDecoder = element.hasAttribute("Decoder") ? defaults.createDecoder(element.getAttribute("Decoder")) : defaults.defaultDecoder;

		this.buildUrl(element.getAttribute("Url"), element.getAttribute("Parameters"));

		// The Method attribute is converted to HttpMethod, and only Post and Put count as a
		// POST-style request.
		this.method = Type.convertValue(element.getAttribute("Method"), HttpMethod.class);
		this.performHttpPost = (this.method == HttpMethod.Post || this.method == HttpMethod.Put);

		// For example, Timeout="30" gives 30000 ms, and a non-numeric value throws
		// NumberFormatException.
		this.timeout = element.hasAttribute("Timeout") ? Integer.valueOf(element.getAttribute("Timeout")) * 1000 : defaults.timeout;
		this.showWaitBox = element.hasAttribute("ShowWaitBox") ? Boolean.valueOf(element.getAttribute("ShowWaitBox")) : defaults.showWaitBox;
		this.showError = element.hasAttribute("ShowError") ? Boolean.valueOf(element.getAttribute("ShowError")) : defaults.showError;
		this.isLoggingEnabled = element.hasAttribute("IsLoggingEnabled") ? Boolean.valueOf(element.getAttribute("IsLoggingEnabled")) : defaults.isLoggingEnabled;
		this.checkNetwork = element.hasAttribute("CheckNetwork") ? Boolean.valueOf(element.getAttribute("CheckNetwork")) : defaults.checkNetwork;
		this.checkPayedNetwork = element.hasAttribute("CheckPayedNetwork") ? Boolean.valueOf(element.getAttribute("CheckPayedNetwork")) : defaults.checkPayedNetwork;
		this.networkChecker = element.hasAttribute("Network") ? NetworkChecker.create(element.getAttribute("Network")) : defaults.networkChecker;

		// For a method named "login", the key "sm_message_login" is looked up first, falling back
		// to the shared default message.
		this.message = readStringsValue(strings, "sm_message_" + this.name, defaults.message);
		this.timeoutErrorMessage = readStringsValue(strings, "sm_timeout_" + this.name, defaults.timeoutErrorMessage);
		this.usePayedNetworkMessage = readStringsValue(strings, "sm_use_payed_network_" + this.name, defaults.usePayedNetworkMessage);
		this.fallbackErrorMessage = readStringsValue(strings, "sm_fallback_" + this.name, defaults.fallbackErrorMessage);
		this.encodeErrorMessage = readStringsValue(strings, "sm_encode_error_" + this.name, defaults.encodeErrorMessage);
		this.decodeErrorMessage = readStringsValue(strings, "sm_decode_error_" + this.name, defaults.decodeErrorMessage);
		this.noNetworkErrorMessage = readStringsValue(strings, "sm_no_network_" + this.name, defaults.noNetworkErrorMessage);
		this.networkTypeMismatchErrorMessage = readStringsValue(strings, "sm_network_type_mismatch_" + this.name, defaults.networkTypeMismatchErrorMessage);
	}

	/**
	 * Uses containsKey, so a key that is present wins over the default even when its stored value
	 * is null.
	 */
	private static String readStringsValue(HashMap<String, String> strings, String key, String defaultString) {
		return strings.containsKey(key) ? strings.get(key) : defaultString;
	}
}

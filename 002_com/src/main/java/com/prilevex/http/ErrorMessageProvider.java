/*
 * Picks the error text for a failed request. Encode and decode failures prefer the exception's
 * message and fall back to the method's configured text. Other failures use the response body if
 * it is usable, and otherwise the method's fallback message.
 */
package com.prilevex.http;

import com.prilevex.StringHelper;

/**
 * 提供请求失败时接口客户端与用户需要看到的通用错误消息文本。
 */
class ErrorMessageProvider {
	/**
	 * 返回接口客户端与用户需要看到的错误消息文本。
	 */
	public static String getErrorMessage(ServiceContext context, ServiceMethod serviceMethod, String responseText, Exception exception) {
		String message = null;
		if (context.isEncodeError) {
			if (exception != null) message = exception.getLocalizedMessage();
			// A null or empty localized message counts as missing, so the configured encode error
			// text is used.
			if (message == null || message.length() <= 0) {
				message = serviceMethod.getEncodeErrorMessage();
			}
		}
		else if (context.isDecodeError) {
			if (exception != null) message = exception.getLocalizedMessage();
			if (message == null || message.length() <= 0) {
				message = serviceMethod.getDecodeErrorMessage();
			}
		}
		else {
			// 从响应正文中尝试获得。
			if (ErrorMessageProvider.isValidErrorMessage(responseText)) {
				message = ErrorMessageProvider.getProperMessage(responseText);
			} 
			else {
				// 使用默认错误信息。
				message = serviceMethod.getFallbackErrorMessage();
			} 
		} 
		return message;
	}
	
	private static String getProperMessage(String responseText) {
		String text = responseText;
		// Removes one pair of surrounding double quotes, so a body of "Login failed" with quotes
		// becomes Login failed; a body that is a single quote character is returned unchanged.
		if (text.length() >= 2 && text.charAt(0) == '"' && text.charAt(text.length() - 1) == '"') {
			text = text.substring(1, text.length() - 1);
		} 
		return text;
	}
	
	private static boolean isValidErrorMessage(String s) {
		boolean valid = true;
		if (StringHelper.isNullOrEmpty(s)) {
			valid = false;
		}
		else if (s.length() > 200) {
			valid = false;
		} 
		return valid;
	}
}

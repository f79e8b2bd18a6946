package com.prilevex.http;

/** HTTP服务方法。 */
public enum HttpMethod {
	/** GET */
	Get,
	
	/** POST */
	Post,
	
	/** PUT */
	Put,
	
	/** DELETE */
	Delete;
}

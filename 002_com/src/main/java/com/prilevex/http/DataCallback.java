package com.prilevex.http;

/** 代表对ServiceCaller的调用进行回调的函数。 */
public interface DataCallback<T> {
	/** 代表调用回调函数。*/
	void run(ServiceContext serviceContext, T object);
}

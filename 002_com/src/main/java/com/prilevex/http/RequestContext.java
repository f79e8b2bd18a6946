/*
 * Tracks in-flight requests in a static list shared by all requests. track numbers a request,
 * shows the wait message for the first pending wait-box request and schedules a timeout. release
 * removes the request and hides the message once no wait-box request remains. A timeout that still
 * finds its request pending aborts it as non-manual.
 */
package com.prilevex.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public class RequestContext {
	private static int requestID;
	private static ArrayList<Request> pendingRequests = new ArrayList<Request>();
	
	public static void track(Request request) {
		requestID++;
		request.setID(requestID);
		boolean showWaitBox = RequestContext.hasWaitBoxRequests();
		pendingRequests.add(request);
		if (request.getServiceMethod().getShowWaitBox() && !showWaitBox) {
			ServiceMetadata.getInteractionPresenter().showMessage(request.getServiceMethod().getMessage());
		}
		// 设置timeout。
		Handler waitHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				onReceiveDelayedCallback(msg.arg1);
			}
		};
		Message msg = Message.obtain();
		msg.arg1 = requestID;
		waitHandler.sendMessageDelayed(msg, request.getServiceMethod().getTimeout());
	}
	
	public static void release(Request request) {
		pendingRequests.remove(request);
		if (request.getServiceMethod().getShowWaitBox() && !RequestContext.hasWaitBoxRequests()) {
			ServiceMetadata.getInteractionPresenter().removeMessage();
		}
	}
	
	private static void onReceiveDelayedCallback(int requestID) {
		// 判断请求是否已经结束，如仍未结束，则中止请求、关闭等待菊花。
		Request request = null;
		for (Request pending: pendingRequests) {
			if (pending.getID() == requestID) {
				request = pending;
				break;
			}
		}
		if (request != null) {
			request.abort(false);
		}
	}

	private static boolean hasWaitBoxRequests() {
		for (Request request: pendingRequests) {
			if (request.getServiceMethod().getShowWaitBox()) return true;
		}
		return false;
	}
	
	/**
	 * 当前activity被关闭时，此函数用于中断所有等待动画框未显示完毕的网络请求。
	 * @param context 发出请求时所在的activity。
	 */
	public static void abortAllWaitBoxRequests(Context context) {
		// 避免for each时删除元素引发异常。
		ArrayList<Request> waitFor = new ArrayList<Request>();
		for (Request request: pendingRequests) {
			if (request.getServiceMethod().getShowWaitBox()
				&& request.getIssuingContext() == context) {
				waitFor.add(request);
			}
		}
		// abort(true) releases each request, so the last one also hides the wait message; no
		// callback runs for these requests.
		for (Request request: waitFor) {
			request.abort(true);
		}
	}
}

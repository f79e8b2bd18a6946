package com.prilevex.http;

import com.prilevex.ObjectCallback;

/**
 * 显示框架所需要的各种弹窗功能。
 * @see {@link com.prilevex.lib.DialogLib DialogLib}.
 */
public interface IInteractionPresenter {
	/**
	 * 显示是/否对话框。
	 * @param message 消息内容。
	 * @param inquireResult 用户选择是/否的处理动作。
	 */
	void inquire(String message, ObjectCallback<Boolean> inquireResult);
	
	/** 显示“请稍候”（禁止向下层传递)消息框。 */
	void showMessage(String message);
	
	/** 关闭框架显示的“请稍候”消息框。 */
	void removeMessage();
	
	/**
	 * 显示错误信息（不一定是网络请求失败，如“用户名或密码为空”）。
	 * @param errorMessage 文本。
	 */
	void showErrorMessage(String errorMessage);
}

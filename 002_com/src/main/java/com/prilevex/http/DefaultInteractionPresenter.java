/*
 * Answers each presenter call through calls on L. An inquiry opens a content popup with OK and
 * Cancel buttons, the wait message and its removal map to the wait-box calls, and error text goes
 * to L.dialog.showMessage.
 */
package com.prilevex.http;

import com.prilevex.ObjectCallback;
import com.prilevex.dialog.ContentDialogListener;
import com.prilevex.dialog.DialogFactory;
import com.prilevex.lib.L;

/**
 * 默认实现。
 */
public class DefaultInteractionPresenter implements IInteractionPresenter {
	@Override
	public void inquire(String message, final ObjectCallback<Boolean> inquireResult) {
		// The title is empty, and confirming reports true to the caller's callback while
		// cancelling reports false.
		L.dialog.popupContent("", message, DialogFactory.BUTTON_OK | DialogFactory.BUTTON_CANCEL, new ContentDialogListener() {
			@Override
			public void onConfirmed() {
				inquireResult.run(true);
			}
			
			@Override
			public void onCancelled() {
				inquireResult.run(false);
			}
		});
	}
	
	@Override
	public void showMessage(String message) {
		L.showTransparentWaitBox(message);
	}
	
	@Override
	public void removeMessage() {
		L.removeWaitBox();
	}
	
	@Override
	public void showErrorMessage(String errorMessage) {
		L.dialog.showMessage(errorMessage);
	}
}

/*
 * Builds each kind of queued dialog and hands it back as an IDialog. Nothing is shown until the
 * caller passes it to DialogQueue.addDialog. The two text dialogs turn the button flags into fixed
 * positive and negative labels. The overlay and the dropdown menu take their own views and
 * listeners instead.
 */
package com.prilevex.dialog;

import android.view.View;

import java.util.ArrayList;

/**
 * Creates the dialogs that DialogQueue shows. button is a set of flags: 1 adds a confirm button,
 * 2 a cancel button, so 3 has both and 0 none.
 */
public class DialogFactory {

	public static final int BUTTON_OK = 1;
	public static final int BUTTON_CANCEL = 2;

	/**
	 * The content is a plain string here, while createContentDialog accepts any object.
	 */
	public static IDialog createContentProgressDialog(String title, String content, int button, ContentDialogListener listener) {
		ContentProgressDialog dialog = new ContentProgressDialog();
		dialog.setTitle(title);
		dialog.setContent(content);
		dialog.setButton(button);
		dialog.setListener(listener);
		// Each flag is tested on its own. Button 3 passes both tests (3&1=1, 3&2=2), button 2 gets
		// only the negative label, and button 0 gets neither.
		if ((button & BUTTON_OK) != 0)
			dialog.setPositiveButtonText("确定");
		if ((button & BUTTON_CANCEL) != 0)
			dialog.setNegativeButtonText("取消");
		return dialog;
	}

	/**
	 * The content may be a View, a String, or any other object for ContentPresenter to show.
	 */
	public static IDialog createContentDialog(String title, Object content, int button, ContentDialogListener listener) {
		ContentDialog dialog = new ContentDialog();
		dialog.setTitle(title);
		dialog.setContent(content);
		dialog.setButton(button);
		dialog.setListener(listener);
		if ((button & BUTTON_OK) != 0)
			dialog.setPositiveButtonText("确定");
		if ((button & BUTTON_CANCEL) != 0)
			dialog.setNegativeButtonText("取消");
		return dialog;
	}

	/**
	 * Width and height are passed on as FrameLayout layout sizes, and the margin applies to all
	 * four sides.
	 */
	public static IDialog createOverlayDialog(View content, int width, int height, int margin, ContentDialogListener listener) {
		return new OverlayDialog(content, width, height, margin, listener);
	}

	public static IDialog createDropdownMenu(View anchorView, ArrayList<?> items, Object selectedItem, ItemsDialogListener listener) {
		return new DropdownMenu(anchorView, items, selectedItem, listener);
	}
}

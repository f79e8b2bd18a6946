/*
 * Builds a fresh AlertDialog each time the queue shows it, from the setters DialogFactory called.
 * The content is used as a view, a message or a ContentPresenter, depending on its type. A
 * positive click only sets a flag. The dismiss listener, which runs however the dialog ends, turns
 * that flag into onConfirmed or onCancelled and then moves DialogQueue on to the next dialog.
 */
package com.prilevex.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.prilevex.AppContext;
import com.prilevex.ContentPresenter;

/**
 * Wraps an AlertDialog with a title, a content and up to two buttons for the dialog queue. Like
 * ContentProgressDialog, the listener learns the outcome when the dialog is dismissed.
 */
class ContentDialog implements IDialog {

	/**
	 * A View is used as is, a String becomes the message, and anything else is wrapped in a
	 * ContentPresenter.
	 */
	private Object content;
	private String title;
	/**
	 * DialogFactory's BUTTON_OK and BUTTON_CANCEL flags; here they only decide whether the dialog
	 * can be cancelled.
	 */
	private int button;
	private ContentDialogListener listener;
	/**
	 * Set only by the positive button and read in the dismiss listener; every other way of ending
	 * the dialog leaves it false.
	 */
	private boolean isConfirmed;
	private String positiveButtonText;
	private String negativeButtonText;
	private boolean isShown;
	private AlertDialog dialog;

	public void setContent(Object value) {
		content = value;
	}

	public void setTitle(String value) {
		title = value;
	}

	public void setButton(int value) {
		button = value;
	}

	public void setListener(ContentDialogListener value) {
		listener = value;
	}

	public void setPositiveButtonText(String value) {
		positiveButtonText = value;
	}

	public void setNegativeButtonText(String value) {
		negativeButtonText = value;
	}

	/**
	 * Runs on every show, so the dialog always reflects the current field values.
	 */
	private void createDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(AppContext.getContext());
		if (content instanceof View) {
			builder.setView((View) content);
		} else if (content instanceof String) {
			builder.setMessage((String) content);
		} else {
			ContentPresenter cp = new ContentPresenter(AppContext.getContext());
			cp.setContent(content);
			builder.setView(cp);
		}
		if (title != null) {
			builder.setTitle(title);
		}
		if (positiveButtonText != null) {
			// AlertDialog dismisses itself after a button click, so this handler only records the
			// choice and the dismiss listener reports it.
			builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					isConfirmed = true;
				}
			});
		}
		if (negativeButtonText != null) {
			// A null listener means a click only dismisses, which leaves isConfirmed false and
			// leads to onCancelled.
			builder.setNegativeButton(negativeButtonText, null);
		}
		dialog = builder.create();
		// Back, an outside touch, a button and close() all end up here, so the outcome is reported
		// in one place.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (listener != null) {
					if (isConfirmed) {
						listener.onConfirmed();
					} else {
						listener.onCancelled();
					}
				}
				// Runs after the listener, so the listener's work is done before the next queued
				// dialog is shown.
				DialogQueue.getInstance().removeDialog();
			}
		});
		// The same rule as ContentProgressDialog: only BUTTON_OK alone or with BUTTON_CANCEL can be
		// dismissed by back or an outside touch.
		boolean cancellable = button == DialogFactory.BUTTON_OK
				|| button == (DialogFactory.BUTTON_OK | DialogFactory.BUTTON_CANCEL);
		// Button 1 or 3 gives true. Button 2 (cancel only) or 0 gives false, so with 0 there are
		// no buttons and only close() can end the dialog.
		dialog.setCanceledOnTouchOutside(cancellable);
		dialog.setCancelable(cancellable);
	}

	@Override
	public boolean isShown() {
		return isShown;
	}

	@Override
	public View getView() {
		// The dialog has its own window, so DialogQueue.getTopDialogView gives null while this one
		// is on screen.
		return null;
	}

	@Override
	public void show() {
		createDialog();
		dialog.show();
		isShown = true;
	}

	@Override
	public void close() {
		// Needs show to have run first, because dialog is only built there. The dismissal reports
		// onCancelled unless confirmed, then advances the queue.
		dialog.dismiss();
	}
}

/*
 * Shows an indeterminate progress dialog whose content can be a View, a String message, or any
 * other object wrapped in a ContentPresenter. show() builds a new ProgressDialog from the values
 * set through the setters and displays it, so those setters only take effect on the next show().
 * However the dialog is dismissed, its dismiss listener calls onConfirmed if the positive button
 * was pressed and onCancelled otherwise, then removes the dialog from DialogQueue. close()
 * dismisses the dialog, so it needs a prior show().
 */
package com.prilevex.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.prilevex.AppContext;
import com.prilevex.ContentPresenter;

class ContentProgressDialog implements IDialog {
	
	private Object content;
	private String title;
	/**
	 * Bit flags compared against DialogFactory.BUTTON_OK and BUTTON_CANCEL to decide whether the
	 * dialog can be cancelled.
	 */
	private int button;
	private ContentDialogListener listener;
	/**
	 * Set only by the positive button's click handler and read by the dismiss listener to choose
	 * between onConfirmed and onCancelled.
	 */
	private boolean isConfirmed;
	private String positiveButtonText;
	private String negativeButtonText;
	private boolean isShown;
	private ProgressDialog dialog;
	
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
	
	private void createProgressDialog() {
		dialog = new ProgressDialog(AppContext.getContext());
		View view = null;
		// A String becomes the dialog's message and leaves view null, so nothing is added to the
		// layout below.
		if(content instanceof View) {
			view = (View)content;
		} else if(content instanceof String) {
			dialog.setMessage((String)content);
		} else {
			ContentPresenter cp = new ContentPresenter(AppContext.getContext());
			cp.setContent(content);
			view = cp;
		}
		
		if(positiveButtonText != null) {
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveButtonText, 
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					isConfirmed = true;
				}
			});
		}
		
		
		// A null click listener just dismisses, leaving isConfirmed false, so the negative button
		// reports onCancelled.
		if(negativeButtonText != null) {
			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, 
					negativeButtonText, (DialogInterface.OnClickListener) null);
		}
		
		// Runs after a button press, back, an outside touch or close(), so every exit reaches the
		// listener and pops DialogQueue.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (listener != null) {
					if(isConfirmed) {
						listener.onConfirmed();
					} else {
						listener.onCancelled();
					}
				}
				
				DialogQueue.getInstance().removeDialog();
			}
		});
		
		if(title != null) {
			dialog.setTitle(title);
		} else {
			// requestWindowFeature must run before the dialog is created, which happens later in
			// create() or show().
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		
		// Only BUTTON_OK alone or with BUTTON_CANCEL lets back and outside touches dismiss. Any
		// other value keeps the dialog until a button or close().
		boolean cancellable = button == DialogFactory.BUTTON_OK
				||  button == (DialogFactory.BUTTON_OK | DialogFactory.BUTTON_CANCEL);
		
		dialog.setCanceledOnTouchOutside(cancellable);
		dialog.setCancelable(cancellable);
		dialog.setIndeterminate(true);

		// ProgressDialog installs its own spinner layout when it is created, in place of any view
		// given to setView, so the content view joins that layout, beside the spinner.
		if(view != null) {
			// create() builds the progress layout now, so android.R.id.progress can be found
			// before show().
			dialog.create();
			((ViewGroup) dialog.findViewById(android.R.id.progress).getParent()).addView(view);
		}
	}
	
	@Override
	public boolean isShown() {
		return isShown;
	}
	
	@Override
	public View getView() {
		return null;
	}
	
	@Override
	public void show() {
		createProgressDialog();
		dialog.show();
		isShown = true;
	}
	
	/**
	 * dialog is null until show() has built it.
	 */
	@Override
	public void close() {
		dialog.dismiss();
	}

}

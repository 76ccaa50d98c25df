/*
 * Positive-button handler for showAlert. It dismisses the dialog first and then calls onConfirm,
 * so the callback runs with the alert already closed; with a null callback it only dismisses.
 */
package com.app.share.activity;

import android.content.DialogInterface;

class ConfirmListener implements DialogInterface.OnClickListener {
	
	final BaseActivity owner;
	final DialogCallback callback;
	
	ConfirmListener(final BaseActivity owner, final DialogCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(dialog != null)
			dialog.dismiss();
		if(callback!=null)callback.onConfirm();
	}
}

/*
 * Positive-button handler for showAlertWithNegative, working like ConfirmListener. The dialog is
 * dismissed before onConfirm is called, and with a null callback only the dismissal happens.
 */
package com.app.share.activity;

import android.content.DialogInterface;

class ConfirmWithNegativeListener implements DialogInterface.OnClickListener {
	
	final BaseActivity owner;
	final DialogCallback callback;
	
	ConfirmWithNegativeListener(final BaseActivity owner, final DialogCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(dialog != null)
			dialog.dismiss();
		if(callback!=null) callback.onConfirm();
	}
}

/*
 * Passes the alert's cancel event to DialogCallback.onCancel. showAlert attaches it, and with a
 * null callback a cancel only closes the dialog.
 */
package com.app.share.activity;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener{

	final BaseActivity owner;
	final DialogCallback callback;

	CancelListener(final BaseActivity owner, final DialogCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if(callback!=null)callback.onCancel();
	}

}

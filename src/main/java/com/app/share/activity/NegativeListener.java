/*
 * Negative-button handler for showAlertWithNegative. It dismisses the dialog and then reports
 * onCancel rather than a separate negative event, so callers treat the negative button like
 * cancelling.
 */
package com.app.share.activity;

import android.content.DialogInterface;

class NegativeListener implements DialogInterface.OnClickListener {

	final BaseActivity owner;
	final DialogCallback callback;

	NegativeListener(final BaseActivity owner, final DialogCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(dialog != null)
			dialog.dismiss();
		if(callback!=null)callback.onCancel();
	}
}

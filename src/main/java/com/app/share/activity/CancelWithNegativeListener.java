/*
 * Cancel handler for the two-button alert from showAlertWithNegative. It reports onCancel, the
 * same event the negative button reports, so the caller sees both exits alike.
 */
package com.app.share.activity;

import android.content.DialogInterface;

class CancelWithNegativeListener implements DialogInterface.OnCancelListener{

	final BaseActivity owner;
	final DialogCallback callback;

	CancelWithNegativeListener(final BaseActivity owner, final DialogCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if(callback!=null)callback.onCancel();
	}

}

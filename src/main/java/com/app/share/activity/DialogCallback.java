/*
 * Receives alert outcomes: onConfirm for the positive button, and onCancel for the negative button
 * or a cancel.
 */
package com.app.share.activity;

public interface DialogCallback {
	void onConfirm();
	void onCancel();
}

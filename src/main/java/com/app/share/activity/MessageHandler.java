/*
 * Handler that passes each message it receives to its owner activity's handleMessage hook, on the
 * looper of the thread that created it.
 */
package com.app.share.activity;

import android.os.Handler;
import android.os.Message;

public class MessageHandler extends Handler {

	private BaseActivity owner;

	public MessageHandler(BaseActivity owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		this.owner.handleMessage(msg);
	}
}

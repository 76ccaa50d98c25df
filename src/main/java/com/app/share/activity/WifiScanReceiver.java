/*
 * Handles Wi-Fi scan broadcasts for ReceiverDeviceActivity. It skips them while the overlay is
 * visible, creates and registers the activity's WifiConnectedReceiver on first use, and then hands
 * the results to onScanResults unless the activity is ignoring Wi-Fi changes.
 */
package com.app.share.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.View;

/**
 * BroadcastReceiver class for ReceiverDeviceActivity.
 * 
 */
class WifiScanReceiver extends BroadcastReceiver {
	private final ReceiverDeviceActivity activity;

	public WifiScanReceiver(ReceiverDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context c, Intent intent) {
		Log.d("MyWifiScanReceiver", "Hello MyWifiScanReceiver.onReceive " + intent.getAction());
		if (this.activity.overlayView.getVisibility() == View.VISIBLE) return;

		// Register the connection-state receiver once
		if (this.activity.wifiConnectedReceiver == null) {
			// Storing the receiver on the activity is what makes later broadcasts skip this block,
			// so only one connection receiver is registered.
			this.activity.wifiConnectedReceiver = new WifiConnectedReceiver(this.activity);

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			this.activity.registerReceiver(this.activity.wifiConnectedReceiver, intentFilter);
		}
		// The connection receiver is registered even when results are ignored, so it is in place
		// once the activity stops ignoring changes.
		if (this.activity.ignoreWifiChanges) {
		}
		else
			this.activity.onScanResults();
	}
}

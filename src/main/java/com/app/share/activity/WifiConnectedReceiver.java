/*
 * Reacts to Wi-Fi network-state broadcasts for ReceiverDeviceActivity, reading that activity's
 * flags and calling its methods directly. WifiScanReceiver creates and registers it when the first
 * scan broadcast arrives. A connect calls onWifiConnected; a disconnect calls onWifiDisconnected
 * and then starts a new scan.
 */
package com.app.share.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.View;

/**
 * BroadcastReceiver class for ReceiverDeviceActivity.
 * 
 *         This class listens to Wi-Fi network state changes (connected / disconnected).
 * 
 */
class WifiConnectedReceiver extends BroadcastReceiver {
	private final ReceiverDeviceActivity activity;

	public WifiConnectedReceiver(ReceiverDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context c, Intent intent) {
		Log.d("MyWifiConnectedReceiver", "Hello MyWifiConnectedReceiver.onReceive ");

		// No broadcast is processed while the activity's overlay view is visible.
		if (this.activity.overlayView.getVisibility() == View.VISIBLE)
			return;

		if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
			NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			NetworkInfo.DetailedState detailedState = info.getDetailedState();
			Log.d("MyWifiConnectedReceiver", "Hello MyWifiConnectedReceiver.onReceive " + detailedState);
			switch (detailedState) {
			case CONNECTED:
				// A CONNECTED event is acted on only when the activity is neither connecting nor
				// connected, so repeated broadcasts during an ongoing connection are dropped.
				if (this.activity.isConnecting || this.activity.isConnected) {
				}
				else {
					this.activity.onWifiConnected();
				}
				break;
			case DISCONNECTED:
				// With ignoreWifiChanges set, disconnects are dropped; otherwise the activity is
				// told first and then rescans.
				if (this.activity.ignoreWifiChanges) {
				}
				else {
					this.activity.onWifiDisconnected();
					this.activity.startScan();
				}
				break;
			case SCANNING:
				break;
			default:
				break;
			}
		}
	}
}

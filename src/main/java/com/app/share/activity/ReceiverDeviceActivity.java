/*
 * Runs the receiving side as a state machine on the main thread. startScan asks for a Wi-Fi scan,
 * and WifiScanReceiver calls onScanResults. joinHotSpot adds an open network and polls it with
 * connectCheck. Once the sender's address is known, onWifiConnected starts a ReceiveThread.
 * isConnecting and isConnected stop later scans or broadcasts from starting a second join or a
 * second thread. ReceiveThread speaks the TransferStream protocol and reports back only through
 * handler messages, which handleMessage applies to the rows and the adapter. The stream field and
 * the leaving flag are shared with that thread, so onDestroy can close the socket and silence late
 * errors.
 */
package com.app.share.activity;

import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.StatFs;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.app.share.adapter.FileTransferAdapter;
import com.app.share.util.FileData;
import com.app.share.util.Prefs;
import com.app.share.util.Utils;
import com.cytezo.shareall_pro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the sender's hotspot, joins it and receives the files into the SHAREall folders, with a
 * progress row per file. WifiScanReceiver and WifiConnectedReceiver drive it.
 */
public class ReceiverDeviceActivity extends BaseActivity implements View.OnClickListener {

	/** Delay before scanning again when the hotspot was not found. */
	private static final int SCAN_DELAY = 3000;
	/** After joining, the connection is checked this often, at most CONNECT_CHECKS times. */
	private static final int CONNECT_CHECK_DELAY = 1000;
	/**
	 * A join is given up after about 15 seconds (15 checks one second apart), and then scanning
	 * starts again.
	 */
	private static final int CONNECT_CHECKS = 15;
	/**
	 * Milliseconds the socket connect may wait for the sender's server socket.
	 */
	private static final int CONNECT_TIMEOUT = 10000;

	View overlayView;
	boolean isConnecting;
	boolean isConnected;
	/**
	 * Set once every file has arrived or the sender has cancelled; this class only writes it.
	 */
	boolean ignoreWifiChanges;
	/**
	 * Not assigned in this class; onDestroy unregisters it only when it has been set.
	 */
	WifiConnectedReceiver wifiConnectedReceiver;

	private WifiScanReceiver wifiScanReceiver;
	private WifiManager wifiManager;
	/**
	 * Rows shown by the adapter. Only the main thread changes them: a LIST_TRANSFER message
	 * replaces the whole list, and later messages update single rows by position.
	 */
	private final ArrayList<FileData> rows = new ArrayList<FileData>();
	private FileTransferAdapter adapter;
	private TextView statusText;
	private TextView timeText;
	private MessageHandler handler;
	private String deviceName;
	private String hotSpotName;
	/**
	 * Counts the connectCheck runs for the current join; joinHotSpot resets it to zero.
	 */
	private int connectChecks;
	/**
	 * Written by ReceiveThread and cleared by closeConnection on the main thread, hence volatile.
	 */
	private volatile TransferStream stream;
	/**
	 * Set in onDestroy and read by ReceiveThread, which then ends without posting a disconnect.
	 */
	private volatile boolean leaving;

	private final Runnable scanRunnable = new Runnable() {
		@Override
		public void run() {
			startScan();
		}
	};

	private final Runnable connectCheck = new Runnable() {
		@Override
		public void run() {
			// Stops a stale check once the join is no longer pending.
			if (!isConnecting) return;
			// A non-null result is the sender's address; being on the hotspot is the test, so no
			// broadcast is needed.
			if (Utils.isConnectedToHotSpot(ReceiverDeviceActivity.this) != null) {
				isConnecting = false;
				onWifiConnected();
			} else if (++connectChecks < CONNECT_CHECKS) {
				handler.postDelayed(this, CONNECT_CHECK_DELAY);
			} else {
				isConnecting = false;
				startScan();
			}
		}
	};

	/**
	 * Builds the views and the handler before the first scan, because onScanResults uses both.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receiver_device);
		statusText = (TextView) findViewById(R.id.txt_status);
		timeText = (TextView) findViewById(R.id.txt_time);
		overlayView = findViewById(R.id.overlay_data);
		findViewById(R.id.btn_continue).setOnClickListener(this);
		handler = new MessageHandler(this);
		adapter = new FileTransferAdapter(this, rows, false);
		((ListView) findViewById(R.id.list_transfer)).setAdapter(adapter);
		deviceName = TransferStream.getDeviceName(this);
		statusText.setText(R.string.transfer_searching);

		// Files should not go over mobile data: wait until the user has read the warning.
		boolean warn = Utils.isMobileDataConnected(this)
				&& Prefs.getBooleanPref(this, Prefs.SETTINGS.TO_SHOW_DATA_DIALOG, true);
		overlayView.setVisibility(warn ? View.VISIBLE : View.GONE);

		wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		// Wi-Fi must be on for scanning and joining, since the hotspot is found by name in the
		// scan results.
		wifiManager.setWifiEnabled(true);
		wifiScanReceiver = new WifiScanReceiver(this);
		// Registered before the first scan so that no result is missed; onDestroy unregisters it.
		registerReceiver(wifiScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		startScan();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_continue) {
			// Ticking the box turns the warning off for later visits by storing false under
			// TO_SHOW_DATA_DIALOG.
			if (((CheckBox) findViewById(R.id.chk_dont_show)).isChecked()) {
				Prefs.setBooleanPref(this, Prefs.SETTINGS.TO_SHOW_DATA_DIALOG, false);
			}
			overlayView.setVisibility(View.GONE);
			startScan();
		}
	}

	/**
	 * Removes pending scans and checks so no runnable touches the screen after it is gone. leaving
	 * is set before the socket closes, so the thread's resulting IOException posts nothing.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		leaving = true;
		handler.removeCallbacks(scanRunnable);
		handler.removeCallbacks(connectCheck);
		unregisterReceiver(wifiScanReceiver);
		if (wifiConnectedReceiver != null) unregisterReceiver(wifiConnectedReceiver);
		closeConnection();
	}

	private void closeConnection() {
		// Takes the stream and clears the field at once, so a second call finds null and closes
		// nothing twice. The close runs on its own thread so the main thread never waits on the
		// socket.
		final TransferStream current = stream;
		stream = null;
		if (current != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					current.close();
				}
			}).start();
		}
	}

	void startScan() {
		wifiManager.startScan();
	}

	/**
	 * Joins the first network whose name holds the hotspot name; without one, says that the
	 * sender is not found and scans again.
	 */
	void onScanResults() {
		// Scan results keep arriving during a join or a transfer and are ignored then.
		if (isConnecting || isConnected) return;
		List<ScanResult> results = wifiManager.getScanResults();
		if (results != null) {
			for (ScanResult result : results) {
				// Any SSID containing the name matches, such as the sender's HOT_SPOT_NAME
				// followed by an underscore and its device name; the first match in scan order
				// wins.
				if (result.SSID != null && result.SSID.contains(Utils.HOT_SPOT_NAME)) {
					joinHotSpot(result.SSID);
					return;
				}
			}
		}
		showHotSpotStatus(Utils.HOT_SPOT_STATUS.NOT_EXISTS);
		// Removing first keeps only one scan pending, even if results arrive several times.
		handler.removeCallbacks(scanRunnable);
		handler.postDelayed(scanRunnable, SCAN_DELAY);
	}

	private void joinHotSpot(String ssid) {
		hotSpotName = ssid;
		WifiConfiguration config = new WifiConfiguration();
		// WifiConfiguration expects the SSID wrapped in double quotes; KeyMgmt.NONE makes it an
		// open network, like the sender's hotspot.
		config.SSID = "\"" + ssid + "\"";
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		int networkId = wifiManager.addNetwork(config);
		wifiManager.enableNetwork(networkId, true);
		wifiManager.reconnect();
		isConnecting = true;
		connectChecks = 0;
		showHotSpotStatus(Utils.HOT_SPOT_STATUS.NOT_CONNECTED);
		// The connected broadcast is not heard while isConnecting: check the connection here.
		handler.postDelayed(connectCheck, CONNECT_CHECK_DELAY);
	}

	private void showHotSpotStatus(int status) {
		switch (status) {
		case Utils.HOT_SPOT_STATUS.NOT_EXISTS:
			statusText.setText(R.string.transfer_sender_not_found);
			break;
		case Utils.HOT_SPOT_STATUS.NOT_CONNECTED:
			// hotSpotName fills the placeholder, so it must be set before either of these two
			// cases is shown.
			statusText.setText(getString(R.string.transfer_joining, hotSpotName));
			break;
		case Utils.HOT_SPOT_STATUS.CONNECTED:
			statusText.setText(getString(R.string.transfer_connected, hotSpotName));
			break;
		}
	}

	/**
	 * Starts receiving when the Wi-Fi is the sender's hotspot; on any other network nothing
	 * starts.
	 */
	void onWifiConnected() {
		// The hotspot check is repeated here, so a call while on any other network returns at
		// once.
		String senderIp = Utils.isConnectedToHotSpot(this);
		if (senderIp == null) return;
		isConnected = true;
		// Fallback for a connection made without joinHotSpot. The SSID in the connection info
		// comes quoted, so "X_phone" with quotes becomes X_phone.
		if (hotSpotName == null) hotSpotName = wifiManager.getConnectionInfo().getSSID().replace("\"", "");
		showHotSpotStatus(Utils.HOT_SPOT_STATUS.CONNECTED);
		// The list file has a fixed name in the profiles folder, so each transfer overwrites the
		// previous one.
		new ReceiveThread(senderIp, new File(Utils.getDirectory(Utils.STORAGE_PATHS.DIR_PROFILES), "receive_list")).start();
	}

	void onWifiDisconnected() {
		// Only an active transfer reacts; a disconnect during scanning, or after a loss was
		// already handled, does nothing.
		if (isConnected) {
			isConnected = false;
			closeConnection();
			onConnectionLost(R.string.transfer_disconnected);
		}
	}

	/**
	 * Unfinished rows are cancelled; later Wi-Fi changes restart nothing.
	 */
	private void onConnectionLost(int statusRes) {
		statusText.setText(statusRes);
		// Completed rows keep their state and path; only the others get the cancelled flag and
		// text.
		for (FileData data : rows) {
			if (!data.isCompleted()) {
				data.setCanceled(true);
				data.setTransferTxt(getString(R.string.transfer_canceled));
			}
		}
		adapter.setComplete(true);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Runs on the main thread for every message ReceiveThread posts. The TYPE string picks the
	 * branch, and unknown types are ignored.
	 */
	@Override
	protected void handleMessage(Message msg) {
		Bundle data = msg.getData();
		String type = data.getString(Utils.MSG_TYPE.TYPE);
		if (Utils.MSG_TYPE.DEVICE_INFO.equals(type)) {
			statusText.setText(getString(R.string.transfer_connected, data.getString(Utils.INFO_EXTRA.NAME)));
		} else if (Utils.MSG_TYPE.LIST_TRANSFER.equals(type)) {
			rows.clear();
			// The list comes in msg.obj, not in the Bundle. It replaces the rows so that positions
			// in later messages index into it.
			rows.addAll((ArrayList<FileData>) msg.obj);
			adapter.notifyDataSetChanged();
		} else if (Utils.MSG_TYPE.FILE_TRANSFER_PROGRESS.equals(type)) {
			adapter.setComplete(false);
			TransferStream.showProgress(rows, data);
			timeText.setText(getString(R.string.transfer_time, data.getString(Utils.TRANSFER_EXTRA.FILE_TIME_TXT)));
			adapter.notifyDataSetChanged();
		} else if (Utils.MSG_TYPE.FILE_TRANSFER_COMPLETE.equals(type)) {
			// POSITION is the index the sender gave, and it must lie within the list received
			// earlier, or get throws.
			FileData row = rows.get(data.getInt(Utils.TRANSFER_EXTRA.POSITION));
			row.setCompleted(true);
			row.setFilePath(data.getString(Utils.TRANSFER_EXTRA.FILE_PATH));
			// Example: with three rows, the third completion makes isAllCompleted true and the
			// status switches to all received.
			if (TransferStream.isAllCompleted(rows)) {
				ignoreWifiChanges = true;
				statusText.setText(R.string.transfer_all_received);
				adapter.setComplete(true);
			}
			adapter.notifyDataSetChanged();
		} else if (Utils.MSG_TYPE.FILE_TRANSFER_CANCELED.equals(type)) {
			ignoreWifiChanges = true;
			onConnectionLost(R.string.transfer_sender_canceled);
		} else if (Utils.MSG_TYPE.DEVICE_LOW_MEMORY.equals(type)) {
			statusText.setText(R.string.transfer_low_memory);
		} else if (Utils.MSG_TYPE.DEVICE_DISCONNECTED.equals(type)) {
			// A disconnect message after onWifiDisconnected has already cleared isConnected
			// changes nothing.
			if (isConnected) onConnectionLost(R.string.transfer_disconnected);
		}
	}

	private static long getFreeSpace() {
		// Free bytes on external storage are available blocks times block size, cast to long first
		// so the product cannot overflow int. Example: 1,000,000 blocks of 4096 bytes give
		// 4,096,000,000.
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return (long) stat.getAvailableBlocks() * stat.getBlockSize();
	}

	/**
	 * Connects to the sender, swaps device info, reads the list and stores every file in the
	 * folder of its kind.
	 */
	private class ReceiveThread extends Thread {

		private final String senderIp;
		private final File listFile;

		ReceiveThread(String senderIp, File listFile) {
			this.senderIp = senderIp;
			this.listFile = listFile;
		}

		/**
		 * Follows the TransferStream order. The sender's info comes first and this side's info
		 * goes back. Then the list arrives, the answer is DEVICE_CONNECTED or DEVICE_LOW_MEMORY,
		 * and files follow until count are complete. Any read or write failure lands in the catch.
		 */
		@Override
		public void run() {
			TransferStream transfer = null;
			FileOutputStream out = null;
			File file = null;
			try {
				Socket socket = new Socket();
				socket.connect(new InetSocketAddress(senderIp, TransferStream.PORT), CONNECT_TIMEOUT);
				transfer = new TransferStream(socket);
				// Published before the leaving check so that a later onDestroy can close it; if
				// onDestroy already ran, the return below closes it in finally.
				stream = transfer;
				if (leaving) return;
				if (!Utils.MSG_TYPE.DEVICE_INFO.equals(transfer.readType())) throw new IOException("No device info");
				Bundle info = new Bundle();
				info.putString(Utils.INFO_EXTRA.NAME, transfer.readString());
				TransferStream.post(handler, Utils.MSG_TYPE.DEVICE_INFO, info);
				transfer.writeInfo(deviceName);

				if (!Utils.MSG_TYPE.LIST_TRANSFER.equals(transfer.readType())) throw new IOException("No list");
				// The list bytes are saved to listFile first and then parsed from there.
				ArrayList<FileData> list = transfer.readList(listFile);
				if (list == null) throw new IOException("Not a transfer list");
				int count = list.size();
				// The total of all listed sizes, checked against free space before any file is
				// accepted.
				long totalSize = 0;
				for (FileData data : list) {
					totalSize += data.getFileSize();
				}
				// obj is set directly because the list does not go into a Bundle, and
				// TransferStream.post only carries Bundles.
				Message listMsg = handler.obtainMessage();
				listMsg.obj = list;
				listMsg.getData().putString(Utils.MSG_TYPE.TYPE, Utils.MSG_TYPE.LIST_TRANSFER);
				handler.sendMessage(listMsg);
				// Example: 3 GB listed against 2 GB free answers DEVICE_LOW_MEMORY, and the sender
				// stops on that answer.
				if (totalSize > getFreeSpace()) {
					transfer.writeType(Utils.MSG_TYPE.DEVICE_LOW_MEMORY);
					TransferStream.post(handler, Utils.MSG_TYPE.DEVICE_LOW_MEMORY, new Bundle());
					return;
				}
				transfer.writeType(Utils.MSG_TYPE.DEVICE_CONNECTED);

				long startTime = System.currentTimeMillis();
				int received = 0, position = 0, lastPercent = -1;
				long size = 0, done = 0;
				// Runs until every listed file is complete; an empty list skips straight to
				// finally.
				while (received < count) {
					String type = transfer.readType();
					if (Utils.MSG_TYPE.FILE_TRANSFER.equals(type)) {
						position = transfer.readInt();
						// Only the name: the file goes into the folder of its kind.
						String name = new File(transfer.readString()).getName();
						size = transfer.readLong();
						// The folder is chosen by Utils.getFolderName from the name, and a new
						// FileOutputStream truncates any existing file with that name.
						file = new File(Utils.getDirectory(Utils.getFolderName(new File(name))), name);
						out = new FileOutputStream(file);
						done = 0;
						lastPercent = -1;
					} else if (Utils.MSG_TYPE.FILE_TRANSFER_PROGRESS.equals(type) && out != null) {
						done += transfer.readBlock(out);
					} else if (Utils.MSG_TYPE.SENDER_CANCEL.equals(type)) {
						TransferStream.post(handler, Utils.MSG_TYPE.FILE_TRANSFER_CANCELED, new Bundle());
						return;
					} else {
						throw new IOException("Unexpected " + type);
					}
					// Progress is computed after every message, including the header, so a new
					// file shows 0% at once because lastPercent starts at -1.
					Bundle data = TransferStream.progress(position, done, size, startTime);
					// Posts only when the whole percent changes, so at most 101 times per file.
					// Example: 8192-byte blocks of a 1,000,000-byte file each add under 1%, so
					// some blocks post nothing.
					if (data.getInt(Utils.TRANSFER_EXTRA.FILE_PROGRESS) != lastPercent) {
						lastPercent = data.getInt(Utils.TRANSFER_EXTRA.FILE_PROGRESS);
						TransferStream.post(handler, Utils.MSG_TYPE.FILE_TRANSFER_PROGRESS, data);
					}
					// A zero-size file completes right after its header, because done and size are
					// both 0.
					if (done == size) {
						out.close();
						out = null;
						// The sender waits for this answer before sending the next file.
						transfer.writeComplete(position);
						Bundle complete = new Bundle();
						complete.putInt(Utils.TRANSFER_EXTRA.POSITION, position);
						complete.putString(Utils.TRANSFER_EXTRA.FILE_PATH, file.getAbsolutePath());
						TransferStream.post(handler, Utils.MSG_TYPE.FILE_TRANSFER_COMPLETE, complete);
						received++;
					}
				}
			} catch (IOException e) {
				// The IOException caused by closing the socket on leave is not reported.
				if (!leaving) TransferStream.post(handler, Utils.MSG_TYPE.DEVICE_DISCONNECTED, new Bundle());
			} finally {
				// A file cut off midway is not kept.
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
					}
					file.delete();
				}
				// Closes the socket whether the thread ended normally, on cancel or on error.
				if (transfer != null) transfer.close();
			}
		}
	}
}

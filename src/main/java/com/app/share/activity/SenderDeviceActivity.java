/*
 * Runs the sending side. onCreate builds a row per picked file, tries to start an open hotspot
 * named after the device, opens the server socket and starts SendThread. SendThread takes one
 * receiver, swaps device info, sends the list and waits for the receiver's answer. It then sends
 * each file in blocks and waits for that file's FILE_TRANSFER_COMPLETE before starting the next.
 * Progress goes through handler messages, which handleMessage applies to the rows on the main
 * thread. stream and leaving are shared so that onDestroy can cancel or close the socket.
 */
package com.app.share.activity;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.app.share.adapter.FileTransferAdapter;
import com.app.share.util.FileData;
import com.app.share.util.Utils;
import com.cytezo.shareall_pro.R;
import com.cytezo.shareall_pro.fmanager.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

/**
 * Sends the files in the "files_list" extra: asks for the hotspot, waits for one receiver on
 * {@link TransferStream#PORT} and shows a progress row per file.
 */
public class SenderDeviceActivity extends BaseActivity {

	/**
	 * Filled once in onCreate; SendThread reads paths, names and sizes from it while the main
	 * thread marks rows complete.
	 */
	private final ArrayList<FileData> rows = new ArrayList<FileData>();
	private FileTransferAdapter adapter;
	private TextView statusText;
	private TextView timeText;
	private MessageHandler handler;
	private String deviceName;
	/**
	 * Kept so that stopHotSpot turns off the same configuration it started.
	 */
	private WifiConfiguration hotSpotConfig;
	/**
	 * Only a hotspot this screen started is stopped in onDestroy.
	 */
	private boolean hotSpotStarted;
	private ServerSocket serverSocket;
	/**
	 * Shared with SendThread: stream lets onDestroy cancel or close the socket, and leaving stops
	 * reports after exit.
	 */
	private volatile TransferStream stream;
	private volatile boolean leaving;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sender_device);
		statusText = (TextView) findViewById(R.id.txt_status);
		timeText = (TextView) findViewById(R.id.txt_time);
		handler = new MessageHandler(this);

		// Null when the extra is missing, which leaves the list empty.
		ArrayList<File> files = (ArrayList<File>) getIntent().getSerializableExtra(Utils.EXTRA_PARAM.FILES_LIST);
		if (files != null) {
			for (File file : files) {
				FileData data = new FileData();
				data.setFileName(file.getName());
				// An app picked in the Apps tab comes as "app:<name>:<apk path>" and goes as <name>.apk.
				String entry = file.getPath();
				if (entry.startsWith("app:")) {
					// Example: "app:Notes:/data/app/notes/base.apk" gives the name Notes.apk and
					// reads from /data/app/notes/base.apk. Because lastIndexOf is used, a colon
					// inside the name stays in it.
					data.setFileName(entry.substring(4, entry.lastIndexOf(':')) + ".apk");
					file = new File(entry.substring(entry.lastIndexOf(':') + 1));
				}
				data.setFilePath(file.getAbsolutePath());
				// The size is taken now; the send loop sends exactly this many bytes and fails if
				// the file has since become shorter.
				data.setFileSize(file.length());
				data.setMediaType(FileUtils.getMediaType(file));
				rows.add(data);
			}
		}
		adapter = new FileTransferAdapter(this, rows, false);
		((ListView) findViewById(R.id.list_transfer)).setAdapter(adapter);

		deviceName = TransferStream.getDeviceName(this);
		// The receiver finds this SSID by looking for HOT_SPOT_NAME in its scan results.
		String hotSpotName = Utils.HOT_SPOT_NAME + "_" + deviceName;
		hotSpotStarted = startHotSpot(hotSpotName);
		// A failure still falls through to open the server socket below, so a receiver on a
		// hotspot started by hand can still connect.
		statusText.setText(getString(hotSpotStarted ? R.string.transfer_waiting : R.string.transfer_hotspot_failed, hotSpotName));

		try {
			// Only one socket can hold the port; if the bind fails, no SendThread starts.
			serverSocket = new ServerSocket(TransferStream.PORT);
		} catch (IOException e) {
			e.printStackTrace();
			statusText.setText(R.string.transfer_port_busy);
			return;
		}
		new SendThread(serverSocket).start();
	}

	/**
	 * Asks for an open hotspot through the hidden WifiManager.setWifiApEnabled. Devices without
	 * it refuse; the user then turns the hotspot on.
	 */
	private boolean startHotSpot(String name) {
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		hotSpotConfig = new WifiConfiguration();
		hotSpotConfig.SSID = name;
		hotSpotConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		try {
			// Looked up by reflection because the method is hidden. Any exception, such as a
			// missing method or a refused call, returns false.
			Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
			// The hotspot cannot run beside Wi-Fi.
			wifiManager.setWifiEnabled(false);
			// The returned Boolean is the platform's answer, unboxed for the caller.
			return (Boolean) method.invoke(wifiManager, hotSpotConfig, true);
		} catch (Exception e) {
			return false;
		}
	}

	private void stopHotSpot() {
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		try {
			Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
			// Errors are ignored because the screen is closing anyway.
			method.invoke(wifiManager, hotSpotConfig, false);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Set first so that errors from the sockets closed below are not posted.
		leaving = true;
		if (hotSpotStarted) stopHotSpot();
		try {
			// Closing the server socket makes a pending accept throw, which ends SendThread
			// without a report because leaving is set.
			if (serverSocket != null) serverSocket.close();
		} catch (IOException e) {
		}
		final TransferStream current = stream;
		// Cancel is sent only while some row is unfinished, so the receiver learns that the sender
		// left. After all rows are complete, the socket is just closed.
		final boolean midTransfer = current != null && !TransferStream.isAllCompleted(rows);
		// Off the main thread: writing to the socket may block.
		if (current != null) new Thread(new Runnable() {
			@Override
			public void run() {
				if (midTransfer) current.cancel();
				else current.close();
			}
		}).start();
	}

	/**
	 * Handles the types SendThread posts; this side never receives the list or a cancel, so those
	 * branches are absent.
	 */
	@Override
	protected void handleMessage(Message msg) {
		Bundle data = msg.getData();
		String type = data.getString(Utils.MSG_TYPE.TYPE);
		if (Utils.MSG_TYPE.DEVICE_INFO.equals(type)) {
			statusText.setText(getString(R.string.transfer_connected, data.getString(Utils.INFO_EXTRA.NAME)));
		} else if (Utils.MSG_TYPE.FILE_TRANSFER_PROGRESS.equals(type)) {
			adapter.setComplete(false);
			TransferStream.showProgress(rows, data);
			timeText.setText(getString(R.string.transfer_time, data.getString(Utils.TRANSFER_EXTRA.FILE_TIME_TXT)));
			adapter.notifyDataSetChanged();
		} else if (Utils.MSG_TYPE.FILE_TRANSFER_COMPLETE.equals(type)) {
			// POSITION is the loop index from SendThread, so it always matches a row.
			rows.get(data.getInt(Utils.TRANSFER_EXTRA.POSITION)).setCompleted(true);
			if (TransferStream.isAllCompleted(rows)) {
				statusText.setText(R.string.transfer_all_sent);
				adapter.setComplete(true);
			}
			adapter.notifyDataSetChanged();
		} else if (Utils.MSG_TYPE.DEVICE_LOW_MEMORY.equals(type)) {
			statusText.setText(R.string.transfer_low_memory);
		} else if (Utils.MSG_TYPE.DEVICE_DISCONNECTED.equals(type)) {
			statusText.setText(R.string.transfer_disconnected);
		}
	}

	/**
	 * Waits for the receiver, then sends the device info, the list and every file.
	 */
	private class SendThread extends Thread {

		private final ServerSocket server;

		SendThread(ServerSocket server) {
			this.server = server;
		}

		@Override
		public void run() {
			TransferStream transfer = null;
			try {
				// Accepts exactly one receiver, then closes the server so no second device can
				// connect.
				Socket socket = server.accept();
				server.close();
				transfer = new TransferStream(socket);
				stream = transfer;
				// Covers a receiver that connected just before onDestroy ran; the stream is closed
				// without sending anything.
				if (leaving) {
					transfer.close();
					return;
				}
				transfer.writeInfo(deviceName);
				if (!Utils.MSG_TYPE.DEVICE_INFO.equals(transfer.readType())) throw new IOException("No device info");
				Bundle info = new Bundle();
				info.putString(Utils.INFO_EXTRA.NAME, transfer.readString());
				TransferStream.post(handler, Utils.MSG_TYPE.DEVICE_INFO, info);

				// The rows are written to a file and sent as its raw bytes, which the receiver
				// parses with Utils.readTransferList.
				File listFile = Utils.saveTransferList(rows, "send_list");
				if (listFile == null) throw new IOException("List not saved");
				transfer.writeList(listFile);
				// The receiver answers only after checking its free space against the list.
				String answer = transfer.readType();
				if (Utils.MSG_TYPE.DEVICE_LOW_MEMORY.equals(answer)) {
					TransferStream.post(handler, Utils.MSG_TYPE.DEVICE_LOW_MEMORY, new Bundle());
					return;
				}
				if (!Utils.MSG_TYPE.DEVICE_CONNECTED.equals(answer)) throw new IOException("Unexpected " + answer);

				long startTime = System.currentTimeMillis();
				// One buffer is reused for every file.
				byte[] buffer = new byte[TransferStream.BUFFER_SIZE];
				for (int position = 0; position < rows.size(); position++) {
					File file = new File(rows.get(position).getFilePath());
					long size = rows.get(position).getFileSize();
					transfer.writeFileHeader(position, rows.get(position).getFileName(), size);
					InputStream in = new FileInputStream(file);
					try {
						long done = 0;
						int lastPercent = -1;
						while (done < size) {
							// Reads at most the bytes still owed. Example: size 20,000 reads up to
							// 8192, 8192 and then 3616; a shorter read just loops again.
							int read = in.read(buffer, 0, (int) Math.min(buffer.length, size - done));
							// A file shorter than its listed size ends the transfer through the
							// catch below, reported as a disconnect.
							if (read < 0) throw new IOException("File shrank: " + file);
							transfer.writeBlock(buffer, read);
							done += read;
							Bundle data = TransferStream.progress(position, done, size, startTime);
							if (data.getInt(Utils.TRANSFER_EXTRA.FILE_PROGRESS) != lastPercent) {
								lastPercent = data.getInt(Utils.TRANSFER_EXTRA.FILE_PROGRESS);
								TransferStream.post(handler, Utils.MSG_TYPE.FILE_TRANSFER_PROGRESS, data);
							}
						}
						// An empty file sends no blocks, so its progress is posted here; progress
						// with a total of 0 gives 100%.
						if (size == 0) TransferStream.post(handler, Utils.MSG_TYPE.FILE_TRANSFER_PROGRESS, TransferStream.progress(position, 0, 0, startTime));
					} finally {
						in.close();
					}
					// Waits for the receiver's confirmation with the same position before the next
					// header; any other answer ends the transfer.
					if (!Utils.MSG_TYPE.FILE_TRANSFER_COMPLETE.equals(transfer.readType())
							|| transfer.readInt() != position) throw new IOException("No answer for " + file);
					Bundle data = new Bundle();
					data.putInt(Utils.TRANSFER_EXTRA.POSITION, position);
					data.putString(Utils.TRANSFER_EXTRA.FILE_PATH, file.getAbsolutePath());
					TransferStream.post(handler, Utils.MSG_TYPE.FILE_TRANSFER_COMPLETE, data);
				}
			} catch (IOException e) {
				// Covers a receiver that drops, a failed read or write, and a file that cannot be
				// opened.
				if (!leaving) TransferStream.post(handler, Utils.MSG_TYPE.DEVICE_DISCONNECTED, new Bundle());
			} finally {
				if (transfer != null) transfer.close();
			}
		}
	}
}

/*
 * Wraps one socket in buffered data streams and offers one method per message, so both sides read
 * and write the same fields in the same order. Each write method flushes at its end, so a whole
 * message leaves at once. Reads are not synchronized, and only the transfer thread reads. The
 * static helpers turn progress into Bundles and post them to a screen's MessageHandler, where
 * showProgress and isAllCompleted work on that screen's rows.
 */
package com.app.share.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.app.share.util.FileData;
import com.app.share.util.Utils;
import com.cytezo.shareall_pro.fmanager.appsbackup.BackupPreferences;
import com.cytezo.shareall_pro.fmanager.utils.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * The wire format the sender and the receiver share. Every message starts with its
 * {@link Utils.MSG_TYPE} value (writeUTF), then its fields:
 * DEVICE_INFO: the device name.
 * LIST_TRANSFER: length, then the bytes of the file {@link Utils#saveTransferList} wrote.
 * DEVICE_CONNECTED / DEVICE_LOW_MEMORY: nothing; the receiver's answer to the list.
 * FILE_TRANSFER: position, name, size; the file's bytes follow as FILE_TRANSFER_PROGRESS
 * messages (length, bytes) until size bytes are sent.
 * FILE_TRANSFER_COMPLETE: position; the receiver's answer once the file is stored.
 * SENDER_CANCEL: nothing; the sender leaves. It can come between any two messages.
 * Writes are synchronized, so a cancel from another thread never splits a message.
 * Both screens get their progress as Messages whose Bundle holds TYPE (a MSG_TYPE value) and
 * TRANSFER_EXTRA / INFO_EXTRA keys.
 */
class TransferStream {

	/** The sender listens on this port; the receiver connects to it at the hotspot's address. */
	public static final int PORT = 28573;

	/**
	 * Used for both socket buffers, the send block and the copy buffer. Each block carries its own
	 * length, so the receiver does not rely on this value.
	 */
	public static final int BUFFER_SIZE = 8192;

	private final Socket socket;
	private final DataInputStream in;
	private final DataOutputStream out;

	/**
	 * The name sent as DEVICE_INFO: the user's name from the profile, else the device model.
	 */
	static String getDeviceName(Context context) {
		String name = BackupPreferences.getInstance(context).getUserName();
		return TextUtils.isEmpty(name) ? Build.MODEL : name;
	}

	/**
	 * Posts data to the screen as a message of the given MSG_TYPE.
	 */
	static void post(MessageHandler handler, String type, Bundle data) {
		Message msg = handler.obtainMessage();
		// Adds TYPE to the caller's Bundle, so that Bundle now carries this type.
		data.putString(Utils.MSG_TYPE.TYPE, type);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * A row's percentage, its "done / total" text and the time since the transfer started.
	 */
	static Bundle progress(int position, long done, long total, long startTime) {
		Bundle data = new Bundle();
		data.putInt(Utils.TRANSFER_EXTRA.POSITION, position);
		// Example: 4,096 of 10,000 bytes gives 409,600 / 10,000 = 40, rounded down. An empty file
		// counts as 100 instead of dividing by zero, and the long arithmetic keeps very large
		// sizes from overflowing.
		data.putInt(Utils.TRANSFER_EXTRA.FILE_PROGRESS, total == 0 ? 100 : (int) (done * 100 / total));
		data.putString(Utils.TRANSFER_EXTRA.FILE_PROGRESS_TXT, FileUtils.formatSize(done) + " / " + FileUtils.formatSize(total));
		data.putString(Utils.TRANSFER_EXTRA.FILE_TIME_TXT, Utils.formatDuration(System.currentTimeMillis() - startTime));
		return data;
	}

	/**
	 * Puts a FILE_TRANSFER_PROGRESS message's percentage and "done / total" text on its row.
	 */
	static void showProgress(List<FileData> rows, Bundle data) {
		// POSITION must index an existing row; the completed flag is left to the caller.
		FileData row = rows.get(data.getInt(Utils.TRANSFER_EXTRA.POSITION));
		row.setTransferProgress(data.getInt(Utils.TRANSFER_EXTRA.FILE_PROGRESS));
		row.setTransferTxt(data.getString(Utils.TRANSFER_EXTRA.FILE_PROGRESS_TXT));
	}

	/**
	 * An empty list counts as all completed.
	 */
	static boolean isAllCompleted(List<FileData> rows) {
		for (FileData data : rows) {
			if (!data.isCompleted()) return false;
		}
		return true;
	}

	public TransferStream(Socket socket) throws IOException {
		this.socket = socket;
		// Because of the buffering, nothing goes out until flush, which every write method calls
		// at its end.
		this.in = new DataInputStream(new BufferedInputStream(socket.getInputStream(), BUFFER_SIZE));
		this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream(), BUFFER_SIZE));
	}

	public synchronized void writeType(String type) throws IOException {
		// writeUTF sends a two-byte length followed by modified UTF-8, the form readUTF expects.
		out.writeUTF(type);
		out.flush();
	}

	public synchronized void writeInfo(String name) throws IOException {
		out.writeUTF(Utils.MSG_TYPE.DEVICE_INFO);
		out.writeUTF(name);
		out.flush();
	}

	public synchronized void writeList(File listFile) throws IOException {
		out.writeUTF(Utils.MSG_TYPE.LIST_TRANSFER);
		// The length goes first so that readList knows how many bytes belong to the list.
		out.writeLong(listFile.length());
		InputStream fileIn = new FileInputStream(listFile);
		try {
			// copy throws if the file turns out shorter than the length already sent.
			copy(fileIn, out, listFile.length());
		} finally {
			fileIn.close();
		}
		out.flush();
	}

	public synchronized void writeFileHeader(int position, String name, long size) throws IOException {
		out.writeUTF(Utils.MSG_TYPE.FILE_TRANSFER);
		out.writeInt(position);
		// The name goes as given; the receiver keeps only its last path part.
		out.writeUTF(name);
		out.writeLong(size);
		out.flush();
	}

	public synchronized void writeBlock(byte[] buffer, int length) throws IOException {
		out.writeUTF(Utils.MSG_TYPE.FILE_TRANSFER_PROGRESS);
		// Example: the last 3,616 bytes of a 20,000-byte file go as the type, the int 3616, and
		// then those bytes.
		out.writeInt(length);
		out.write(buffer, 0, length);
		out.flush();
	}

	public synchronized void writeComplete(int position) throws IOException {
		out.writeUTF(Utils.MSG_TYPE.FILE_TRANSFER_COMPLETE);
		out.writeInt(position);
		out.flush();
	}

	/**
	 * Sends SENDER_CANCEL, then closes the socket.
	 */
	public synchronized void cancel() {
		// Holds the writers' lock, so SENDER_CANCEL cannot land inside another message; if the
		// write fails, the socket is closed anyway.
		try {
			out.writeUTF(Utils.MSG_TYPE.SENDER_CANCEL);
			out.flush();
		} catch (IOException e) {
		}
		close();
	}

	/**
	 * Every message starts with this string, and the caller then picks the reader for the fields
	 * that follow.
	 */
	public String readType() throws IOException {
		return in.readUTF();
	}

	public String readString() throws IOException {
		return in.readUTF();
	}

	public int readInt() throws IOException {
		return in.readInt();
	}

	public long readLong() throws IOException {
		return in.readLong();
	}

	/**
	 * Reads the rest of a LIST_TRANSFER into target and returns the list, or null when it is
	 * not a transfer list.
	 */
	public ArrayList<FileData> readList(File target) throws IOException {
		// Saves exactly length bytes, which leaves the stream at the start of the next message.
		long length = in.readLong();
		OutputStream fileOut = new FileOutputStream(target);
		try {
			copy(in, fileOut, length);
		} finally {
			fileOut.close();
		}
		return Utils.readTransferList(target);
	}

	/**
	 * Reads the rest of a FILE_TRANSFER_PROGRESS into fileOut and returns its length.
	 */
	public int readBlock(OutputStream fileOut) throws IOException {
		// The length prefix decides how many bytes go to fileOut; the returned length lets the
		// caller add to its done count.
		int length = in.readInt();
		copy(in, fileOut, length);
		return length;
	}

	public void close() {
		try {
			// Closing the socket also closes both streams and makes a read blocked on another
			// thread throw.
			socket.close();
		} catch (IOException e) {
		}
	}

	private static void copy(InputStream from, OutputStream to, long length) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		while (length > 0) {
			// Never asks for more than the bytes still owed, so the next message's bytes stay in
			// the stream; the int cast is within range because the minimum is at most BUFFER_SIZE.
			int read = from.read(buffer, 0, (int) Math.min(buffer.length, length));
			// An early end of stream throws instead of looping forever.
			if (read < 0) throw new IOException("Stream ended");
			to.write(buffer, 0, read);
			length -= read;
		}
	}
}

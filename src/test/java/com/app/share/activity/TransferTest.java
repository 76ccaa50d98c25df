/*
 * End-to-end Robolectric tests of a transfer. A sender screen is started with files. A receiver
 * screen finds the sender's hotspot in the scan, joins it, and the files move over real sockets
 * and threads. Because those threads run outside the main looper, waitFor repeatedly idles the
 * looper and checks a condition for up to 20 seconds. The tests cover the mobile-data warning,
 * joining only the sender's hotspot, the sender leaving mid-transfer, a receiver short of space
 * and the row action button. setUp and tearDown empty the shared received folders around every
 * test.
 */
package com.app.share.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.share.adapter.FileTransferAdapter;
import com.app.share.util.FileData;
import com.app.share.util.Prefs;
import com.app.share.util.Utils;
import com.cytezo.shareall_pro.R;
import com.cytezo.shareall_pro.activity.ReceivedDataActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.Callable;

/**
 * Sender and receiver in one run over the loopback address; Robolectric's Wi-Fi and connectivity
 * shadows stand in for the radio.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    /**
     * Built from Utils.HOT_SPOT_NAME, so the receiver takes it for a sender's hotspot, unlike the
     * "HomeNet" used in joinsOnlyTheSendersHotspot.
     */
    private static final String HOTSPOT = Utils.HOT_SPOT_NAME + "_phone";

    private Context app;
    private WifiManager wifi;
    private ActivityController<SenderDeviceActivity> sender;
    private ActivityController<ReceiverDeviceActivity> receiver;
    /**
     * Every file a test writes; tearDown deletes them all.
     */
    private final ArrayList<File> made = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Large free-space figures for the root, so the receiver's space check passes;
        // receiverWithoutSpaceRefuses replaces them.
        ShadowStatFs.registerStats("/", 1000000, 1000000, 1000000);
        // Also emptied before each test, so counts such as ReceivedDataActivity's "(1)" reflect
        // only this test's files.
        clearReceived();
    }

    private static void clearReceived() {
        for (String dir : new String[]{"Images", "Documents", "Videos", "Apps"}) {
            // Deletes only the files directly inside each received folder.
            for (File f : Utils.getDirectory(dir).listFiles()) f.delete();
        }
    }

    @After
    public void tearDown() {
        // Destroying closes the sockets.
        if (sender != null && !sender.get().isDestroyed()) sender.pause().stop().destroy();
        if (receiver != null && !receiver.get().isDestroyed()) receiver.pause().stop().destroy();
        // Storage is shared by the tests of this run.
        clearReceived();
        for (File f : made) f.delete();
    }

    @Test
    public void sendsPhotoTextAndAppToReceiver() throws Exception {
        // 300 KB of random bytes from a fixed seed.
        File photo = file("DCIM/pic.jpg", 300 * 1024);
        File text = new File(Environment.getExternalStorageDirectory(), "notes.txt");
        made.add(text);
        Files.write(text.toPath(), "Meeting at ten.\n".getBytes("UTF-8"));
        // An app as the Apps tab selects it.
        File apk = file("data/app/notes/base.apk", 5000);
        // An app entry is a pseudo-path of the form app:<label>:<apk path>; the checks below
        // expect the receiver to save it as Notes.apk.
        startSender(photo, text, new File("app:Notes:" + apk.getPath()));

        // Mobile data is on (Robolectric's default): the warning holds Wi-Fi events back.
        shadowOf(wifi).setScanResults(Collections.singletonList(scan(HOTSPOT)));
        receiver = Robolectric.buildActivity(ReceiverDeviceActivity.class).setup();
        idle();
        View overlay = receiver.get().findViewById(R.id.overlay_data);
        // With mobile data on, the warning overlay covers the screen, Wi-Fi is on and no network
        // is configured yet.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(wifi.isWifiEnabled());
        assertTrue(wifi.getConfiguredNetworks().isEmpty());
        // Only after Continue hides the overlay is the hotspot added, with its SSID in quotes.
        receiver.get().findViewById(R.id.btn_continue).performClick();
        idle();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals("\"" + HOTSPOT + "\"", wifi.getConfiguredNetworks().get(0).SSID);
        // Wi-Fi drops while switching to the hotspot: the join goes on, no second network.
        Intent state = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // A DISCONNECTED Wi-Fi broadcast in the middle of the join.
        state.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(state);
        idle();
        assertEquals(1, wifi.getConfiguredNetworks().size());

        // Once the radio reports the hotspot joined, the transfer runs on worker threads, so
        // waitFor polls both status lines.
        radioConnects(HOTSPOT);
        waitFor(() -> text(sender.get(), R.id.txt_status).equals(app.getString(R.string.transfer_all_sent))
                && text(receiver.get(), R.id.txt_status).equals(app.getString(R.string.transfer_all_received)));

        // Each file arrives byte for byte in the folder for its kind: the photo in Images, the
        // text in Documents and the app in Apps.
        assertArrayEquals(Files.readAllBytes(photo.toPath()),
                Files.readAllBytes(new File(Utils.getDirectory("Images"), "pic.jpg").toPath()));
        assertArrayEquals(Files.readAllBytes(text.toPath()),
                Files.readAllBytes(new File(Utils.getDirectory("Documents"), "notes.txt").toPath()));
        assertArrayEquals(Files.readAllBytes(apk.toPath()),
                Files.readAllBytes(new File(Utils.getDirectory("Apps"), "Notes.apk").toPath()));
        // Every row on both screens ends at 100% with its check mark shown.
        for (Activity screen : new Activity[]{sender.get(), receiver.get()}) {
            for (int i = 0; i < 3; i++) {
                View row = row(screen, i);
                assertEquals(100, ((ProgressBar) row.findViewById(R.id.progress_transfer)).getProgress());
                assertEquals(View.VISIBLE, row.findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView).getVisibility());
            }
        }
        assertEquals("pic.jpg", ((TextView) row(receiver.get(), 0).findViewById(R.id.txt_medianame)).getText().toString());
        assertEquals("Notes.apk", ((TextView) row(sender.get(), 2).findViewById(R.id.txt_medianame)).getText().toString());
        // The elapsed time must begin with "Time: 00:00:".
        assertTrue(text(receiver.get(), R.id.txt_time).startsWith("Time: 00:00:"));
        // Once the transfer is done, the receiver ignores further Wi-Fi changes.
        assertTrue(receiver.get().ignoreWifiChanges);

        // The received screen counts one file in each of the three folders.
        ReceivedDataActivity counts = Robolectric.buildActivity(ReceivedDataActivity.class).setup().get();
        assertTrue(((Button) counts.findViewById(R.id.btn_image)).getText().toString().contains("(1)"));
        assertTrue(((Button) counts.findViewById(R.id.btn_doc)).getText().toString().contains("(1)"));
        assertTrue(((Button) counts.findViewById(R.id.btn_apps)).getText().toString().contains("(1)"));
    }

    @Test
    public void joinsOnlyTheSendersHotspot() throws Exception {
        startSender(file("a.jpg", 1000));
        // The sender's waiting status, compared again at the end to show that nothing started.
        String waiting = text(sender.get(), R.id.txt_status);
        // Turns the mobile-data warning off, so the receiver goes straight to scanning.
        Prefs.setBooleanPref(app, Prefs.SETTINGS.TO_SHOW_DATA_DIALOG, false);
        shadowOf(wifi).setScanResults(Collections.singletonList(scan("HomeNet")));
        receiver = Robolectric.buildActivity(ReceiverDeviceActivity.class).setup();
        idle();
        assertEquals(View.GONE, receiver.get().findViewById(R.id.overlay_data).getVisibility());
        // With only HomeNet in range, the receiver reports that no sender was found and configures
        // no network.
        assertEquals(app.getString(R.string.transfer_sender_not_found), text(receiver.get(), R.id.txt_status));
        assertTrue(wifi.getConfiguredNetworks().isEmpty());

        // Connected to another network: the connected broadcast starts nothing.
        radioConnects("HomeNet");
        // Even when joined to another network and sent a CONNECTED broadcast, the receiver must
        // not connect.
        Intent state = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        state.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(state);
        idle();
        // A short real sleep and another idle let any worker-thread work post back before the
        // checks.
        Thread.sleep(300);
        idle();
        assertFalse(receiver.get().isConnected);
        assertEquals(0, ((ListView) receiver.get().findViewById(R.id.list_transfer)).getAdapter().getCount());
        assertEquals(waiting, text(sender.get(), R.id.txt_status));
    }

    @Test
    public void senderLeavingCancelsUnfinishedRows() throws Exception {
        // A large sparse file keeps the second row busy while the sender leaves.
        File big = new File(Environment.getExternalStorageDirectory(), "movie.mp4");
        made.add(big);
        try (RandomAccessFile raf = new RandomAccessFile(big, "rw")) {
            // Sets the length without writing any bytes.
            raf.setLength(128L * 1024 * 1024);
        }
        startSender(file("a.jpg", 2000), big);
        startReceiverOnHotspot();
        File partial = new File(Utils.getDirectory("Videos"), "movie.mp4");
        // Waits up to 20 seconds for the receiver to write part of the movie, so the sender leaves
        // mid-file.
        long end = System.currentTimeMillis() + 20000;
        while (partial.length() == 0 && System.currentTimeMillis() < end) Thread.sleep(1);
        // The sender leaves while the second row is still in progress.
        sender.pause().stop().destroy();

        waitFor(() -> text(receiver.get(), R.id.txt_status).equals(app.getString(R.string.transfer_sender_canceled)));
        // The finished first row keeps its check mark, while the unfinished second row reads
        // canceled and its partial file is removed.
        assertEquals(View.VISIBLE, row(receiver.get(), 0).findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView).getVisibility());
        assertEquals(app.getString(R.string.transfer_canceled),
                ((TextView) row(receiver.get(), 1).findViewById(R.id.txt_transfer)).getText().toString());
        assertFalse(partial.exists());
        assertTrue(receiver.get().ignoreWifiChanges);
    }

    @Test
    public void receiverWithoutSpaceRefuses() throws Exception {
        // Replaces setUp's figures with a single free and available block, so the receiver's space
        // check fails.
        ShadowStatFs.registerStats("/", 1000, 1, 1);
        startSender(file("a.jpg", 10000));
        startReceiverOnHotspot();
        // Both screens show the low-memory status, and nothing is written to Images.
        waitFor(() -> text(sender.get(), R.id.txt_status).equals(app.getString(R.string.transfer_low_memory)));
        assertEquals(app.getString(R.string.transfer_low_memory), text(receiver.get(), R.id.txt_status));
        assertEquals(0, Utils.getDirectory("Images").list().length);
    }

    @Test
    public void actionButtonShowsAndDisablesItsRow() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        FileData data = new FileData();
        data.setFileName("a.jpg");
        // A one-row adapter is built directly, with no transfer involved.
        FileTransferAdapter adapter = new FileTransferAdapter(screen, new ArrayList<>(Collections.singletonList(data)), true);
        View action = adapter.getView(0, null, new ListView(screen)).findViewById(R.id.btn_action);
        assertEquals(View.VISIBLE, action.getVisibility());
        // The click hides the button as INVISIBLE rather than GONE, so the row keeps its layout.
        action.performClick();
        assertEquals(View.INVISIBLE, action.getVisibility());
    }

    private File file(String name, int size) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        f.getParentFile().mkdirs();
        made.add(f);
        byte[] bytes = new byte[size];
        // Seeded by size, so the contents are the same on every run.
        new Random(size).nextBytes(bytes);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f;
    }

    private void startSender(File... files) {
        Intent intent = new Intent(app, SenderDeviceActivity.class);
        // Sent under "files_list" as a serializable ArrayList of File.
        intent.putExtra("files_list", new ArrayList<>(Arrays.asList(files)));
        sender = Robolectric.buildActivity(SenderDeviceActivity.class, intent).setup();
        // Robolectric has no hotspot: the screen says so and waits.
        assertTrue(text(sender.get(), R.id.txt_status).startsWith("This phone did not start the hotspot"));
    }

    private void startReceiverOnHotspot() throws Exception {
        // Warning off, the sender's hotspot in range, then joined: the shortest path to a running
        // transfer.
        Prefs.setBooleanPref(app, Prefs.SETTINGS.TO_SHOW_DATA_DIALOG, false);
        shadowOf(wifi).setScanResults(Collections.singletonList(scan(HOTSPOT)));
        receiver = Robolectric.buildActivity(ReceiverDeviceActivity.class).setup();
        idle();
        radioConnects(HOTSPOT);
    }

    private static ScanResult scan(String ssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        return result;
    }

    /** The radio joins ssid; the DHCP server, where the sender listens, is the loopback address. */
    private void radioConnects(String ssid) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        // Packs the loopback address's bytes little-endian into one int, so the first octet is the
        // lowest byte, as the receiver reads serverAddress.
        dhcp.serverAddress = ByteBuffer.wrap(InetAddress.getLoopbackAddress().getAddress()).order(ByteOrder.LITTLE_ENDIAN).getInt();
        shadowOf(wifi).setDhcpInfo(dhcp);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Leaves a single connected Wi-Fi network as the only network.
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(1), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The receiver checks the connection a second after joining.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static View row(Activity screen, int position) {
        ListView list = (ListView) screen.findViewById(R.id.list_transfer);
        // Builds a fresh view for the position instead of reading the one on screen, so rows off
        // screen can be checked too.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to 20 seconds of wall time. Each round runs the main looper's queued work
     * before checking; the 10 ms sleep gives the worker threads time to progress.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) return;
            Thread.sleep(10);
        }
        fail("Timed out");
    }
}

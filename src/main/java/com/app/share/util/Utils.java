/*
 * Static helpers for a file-sharing app. One group tells whether the device has joined the app's
 * own Wi-Fi hotspot and, if so, returns the host's IP. Others build per-category folders under
 * external storage and choose a category folder from a file's MIME type, which is looked up by its
 * extension. There are also helpers to decode scaled-down bitmaps, to save and show the profile
 * picture, and to serialize transfer lists. Saved files go to the hidden profiles folder, which
 * getDirectory creates on demand. readTransferList accepts only classes from a fixed set of
 * packages while it deserializes. The nested interfaces hold the key strings used in messages and
 * extras.
 */
package com.app.share.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.cytezo.shareall_pro.fmanager.appsbackup.BackupPreferences;
import com.cytezo.shareall_pro.fmanager.utils.ProfilePicDbHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;

public class Utils {

    public static final String TAG = "Utils";

    /**
     * One mebibyte, 1,048,576 bytes, held as a long so that multiplying it by a count does not
     * overflow int.
     */
    public static final long MB = 1024 * 1024L;

    /**
     * isConnectedToHotSpot accepts any SSID that contains this text as a substring, not only an
     * exact match.
     */
    public static final String HOT_SPOT_NAME = "SHAREAall_app";

    /**
     * Resolved once, when the class loads, and shared by every path that getDirectory builds.
     */
    private static final String ROOT_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath();

    private static final char EXTENSION_SEPARATOR = '.';

    private static final char UNIX_SEPARATOR = '/';

    private static final char WINDOWS_SEPARATOR = '\\';

    public interface STORAGE_PATHS {
        String DIR_MAIN = "SHAREall";
        String DIR_PROFILES = ".Profiles";
        String DIR_ARCHIVED_APPS = "Archived";
        String DIR_APPS = "Apps";
        String DIR_IMAGE = "Images";
        String DIR_VIDEO = "Videos";
        String DIR_AUDIO = "Audios";
        String DIR_DOC = "Documents";
        String DIR_OTHER = "Other";
    }

    public interface MSG_TYPE {
        String TYPE = "TYPE";
        String DEVICE_CONNECTED = "DEVICE_CONNECTED";
        String DEVICE_LOW_MEMORY = "DEVICE_LOW_MEMORY";
        String DEVICE_DISCONNECTED = "DEVICE_DISCONNECTED";
        String DEVICE_INFO = "DEVICE_INFO";
        String FILE_TRANSFER = "FILE_TRANSFER";
        String FILE_TRANSFER_PROGRESS = "FILE_TRANSFER_PROGRESS";
        String FILE_TRANSFER_COMPLETE = "FILE_TRANSFER_COMPLETE";
        String FILE_TRANSFER_CANCELED = "FILE_TRANSFER_CANCELED";
        String LIST_TRANSFER = "LIST_TRANSFER";
        String SENDER_CANCEL = "SENDER_CANCEL";
    }

    public interface INFO_EXTRA {
        String NAME = "name";
        String MAC = "mac";
        String IP = "ip";
        String PIC = "pic";
    }

    public interface TRANSFER_EXTRA {
        String FILE_PROGRESS = "FILE_PROGRESS";
        String FILE_PROGRESS_TXT = "FILE_PROGRESS_TXT";
        String FILE_PROGRESS_TOTAL = "FILE_PROGRESS_TOTAL";
        String FILE_PROGRESS_TOTAL_TXT = "FILE_PROGRESS_TOTAL_TXT";
        String POSITION = "POSITION";
        String FILE_TIME_TXT = "FILE_TIME_TXT";
        String FILE_PATH = "FILE_PATH";
    }

    public interface EXTRA_PARAM {
        String FILES_LIST = "files_list";
    }


    public static interface HOT_SPOT_STATUS {
        public static final int NOT_EXISTS = 0;
        public static final int NOT_CONNECTED = 1;
        public static final int CONNECTED = 2;
    }


    public static String getIpString(int i) {
        StringBuilder sb = new StringBuilder();
        sb.append(i & 255).
                append(".").
                append((i >> 8) & 255).
                append(".").
                append((i >> 16) & 255).
                append(".").
                append((i >> 24) & 255);
        Log.d(TAG, "got ip: " + sb.toString());
        return sb.toString();
    }


    /**
     * Returns the hotspot host's dotted IPv4 address, read from DHCP, when the device is on Wi-Fi
     * whose SSID contains HOT_SPOT_NAME. Every other outcome returns null. Being static
     * synchronized, concurrent callers run one at a time.
     */
    public static synchronized String isConnectedToHotSpot(Context context) {
        String ip = null;
        ConnectivityManager conManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = null;

        // From Lollipop on, the code scans all networks and keeps the first Wi-Fi one; older
        // releases ask for the Wi-Fi type directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (Network mNetwork : conManager.getAllNetworks()) {
                NetworkInfo info = conManager.getNetworkInfo(mNetwork);
                if (info != null)
                    Log.d("Utils", "Hello Utils.isConnectedToHotSpot " + info.getTypeName());
                if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                    netInfo = info;
                    break;
                }
            }
        } else {
            netInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        }

        // A network that is still connecting counts here; when there is no Wi-Fi network at all,
        // the method returns null straight away.
        boolean wifiConnected = (netInfo != null && netInfo.isConnectedOrConnecting());

        if (!wifiConnected)
            return ip;

        Log.d("Utils", "Hello Utils.isConnectedToHotSpot 2 ");

        boolean isWifiInterface = (netInfo.getType() == ConnectivityManager.TYPE_WIFI);

        if (!isWifiInterface)
            return ip;

        Log.d("Utils", "Hello Utils.isConnectedToHotSpot 3 ");

        if (!netInfo.isAvailable() || netInfo.getState() == NetworkInfo.State.DISCONNECTED
                || netInfo.getState() == NetworkInfo.State.DISCONNECTING || !netInfo.isConnectedOrConnecting()) {
            Log.d("Utils", "Hello WIFI not connected ");
            return ip;
        } else
            Log.d("Utils", "Hello WIFI connected");

        // Only the hotspot whose SSID carries the app's name counts
        String reqName = Utils.HOT_SPOT_NAME;
        String apName = "";

        WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
        if (mWifiInfo != null) {
            // The supplicant state is mapped to a detailed state. OBTAINING_IPADDR is accepted
            // along with CONNECTED, but until a lease exists the server address is 0 and the
            // method still returns null.
            NetworkInfo.DetailedState st = WifiInfo.getDetailedStateOf(mWifiInfo.getSupplicantState());
            Log.d("Utils", "Hello Utils.isConnectedToHotSpot " + st + " " + mWifiInfo.getSSID());
            if (st == NetworkInfo.DetailedState.CONNECTED
                    || st == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                String ssid = mWifiInfo.getSSID();
                String bssid = mWifiInfo.getBSSID();

                if (ssid != null) {
                    apName = (ssid != null) ? ssid : bssid;

                    // getSSID usually returns the name wrapped in double quotes, and a substring
                    // test still matches it.
                    if (!apName.contains(reqName)) {
                        return ip;
                    }

                    // the DHCP server address is the hotspot's IP
                    int serverAddress = mWifiManager.getDhcpInfo().serverAddress;
                    // A server address of 0 means DHCP has not yet given a lease, so ip stays
                    // null.
                    if (serverAddress != 0) {
                        Log.d("Utils", "Hello Utils.isConnectedToHotSpot Local = " + getIpString(mWifiInfo.getIpAddress()));
                        ip = getIpString(serverAddress);
                    }
                }
            } else {
                Log.d("Utils", "Hello Utils.updateNetworkSettings not connected to SHAREAall_app " + st);
            }
        }
        return ip;
    }


    /**
     * Builds ROOT_DIRECTORY/SHAREall/<moduleDirectory> and creates any missing parent folders. The
     * result of mkdirs is not checked, so the File is returned even if it could not be created.
     */
    public static File getDirectory(String moduleDirectory) {

        File file = new File(Utils.ROOT_DIRECTORY + File.separator + STORAGE_PATHS.DIR_MAIN +
                File.separator + moduleDirectory);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }


    /**
     * The first match wins, in this order. "application/vnd.android.package-archive" goes to Apps,
     * "text/plain" goes to Documents through "text", and "application/pdf" goes there through
     * "pdf". An extension that MimeTypeMap does not map gives null, which falls to Other.
     */
    public static String getFolderName(File file) {
        String type = getMimeType(file);
        if (type != null) {
            String dirName = null;
            String mainType = type;
            if (mainType.contains(MIME_TYPES.IMAGE)) {
                dirName = STORAGE_PATHS.DIR_IMAGE;
            } else if (mainType.contains(MIME_TYPES.VIDEO)) {
                dirName = STORAGE_PATHS.DIR_VIDEO;
            } else if (mainType.contains(MIME_TYPES.AUDIO)) {
                dirName = STORAGE_PATHS.DIR_AUDIO;
            } else if (mainType.contains(MIME_TYPES.APK)) {
                dirName = STORAGE_PATHS.DIR_APPS;
            } else if (mainType.contains(MIME_TYPES.DOC)) {
                dirName = STORAGE_PATHS.DIR_DOC;
            } else if (mainType.contains(MIME_TYPES.PDF)) {
                dirName = STORAGE_PATHS.DIR_DOC;
            } else {
                dirName = STORAGE_PATHS.DIR_OTHER;
            }
            return dirName;
        } else {
            return STORAGE_PATHS.DIR_OTHER;
        }
    }


    /**
     * Takes whichever separator comes later, '/' or '\\', so mixed paths are handled. Returns -1
     * when the name has neither separator or is null.
     */
    private static int indexOfLastSeparator(String filename) {
        if (filename == null) {
            return -1;
        }
        int lastUnixPos = filename.lastIndexOf(UNIX_SEPARATOR);
        int lastWindowsPos = filename.lastIndexOf(WINDOWS_SEPARATOR);
        return Math.max(lastUnixPos, lastWindowsPos);
    }


    /**
     * A dot that comes before the last separator belongs to a folder name. For "dir.v2/file", the
     * separator is at 6 and the dot at 3, so the result is -1; for "a/b.txt", it is 3.
     */
    private static int indexOfExtension(String filename) {
        if (filename == null) {
            return -1;
        }
        int extensionPos = filename.lastIndexOf(EXTENSION_SEPARATOR);
        int lastSeparator = indexOfLastSeparator(filename);
        return lastSeparator > extensionPos ? -1 : extensionPos;
    }


    /**
     * Returns the text after the last dot, so "archive.tar.gz" gives "gz". It returns "" when
     * there is no extension and null only for a null name.
     */
    private static String getExtension(String filename) {
        if (filename == null) {
            return null;
        }
        int index = indexOfExtension(filename);
        if (index == -1) {
            return "";
        } else {
            return filename.substring(index + 1);
        }
    }

    private static String getMimeType(File file) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(file
                .getName()));
    }


    interface MIME_TYPES {
        String IMAGE = "image";
        String VIDEO = "video";
        String AUDIO = "audio";
        String DOC = "text";
        String PDF = "pdf";
        String APK = "application/vnd.android.package-archive";
    }


    /**
     * Works in two passes. The first reads only the image bounds; the second decodes with a
     * power-of-two inSampleSize. For a 4000x3000 image and requiredSize 500, the loop halves twice
     * to 1000x750 with scale 4 and stops because 750/2 is below 500. Scale is then halved to 2, so
     * the bitmap decodes at 2000x1500. If the bounds cannot be read, outWidth is -1, the loop
     * stops at once and scale stays 1. Any IOException or OutOfMemoryError gives null.
     */
    public static Bitmap decodeFile(File f, int requiredSize) {
        Bitmap thumbnail = null;
        try {
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream stream1 = new FileInputStream(f);

            BitmapFactory.decodeStream(stream1, null, o);
            stream1.close();

            // Find the correct scale value. It should be the power of 2.
            int widthTmp = o.outWidth, heightTmp = o.outHeight;
            int scale = 1;
            while (true) {
                if (widthTmp / 2 < requiredSize || heightTmp / 2 < requiredSize) {
                    break;
                }
                widthTmp /= 2;
                heightTmp /= 2;
                scale *= 2;
            }

            // Backing off one step keeps the decoded image larger than the loop's last size, so
            // each side stays at least about twice requiredSize.
            if (scale >= 2) {
                scale = scale / 2;
            }

            // decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            try (FileInputStream stream2 = new FileInputStream(f)) {
                thumbnail = BitmapFactory.decodeStream(stream2, null, o2);
            }

        } catch (IOException e) {
            e.printStackTrace();
            thumbnail = null;

        } catch (OutOfMemoryError oe) {
            System.out.println("<<<checking RegUtility.decodeFile() " + oe);
            thumbnail = null;
        }
        return thumbnail;
    }


    /**
     * A stored path that is empty or "NA" becomes "1". Any value longer than one character means a
     * custom picture loaded through dbHelper; if that gives null, the method falls back to "1". A
     * one-character value chooses the drawable share_user_icon_<value>, looked up by name, and
     * getIdentifier gives 0 when no such drawable exists.
     */
    public static void setUserImage(final ImageView view) {
        Context mContext = view.getContext();
        ProfilePicDbHelper dbHelper = new ProfilePicDbHelper(mContext);
        String iconPath = BackupPreferences.getInstance(mContext).getUserImagePath();
        if (iconPath.equals("") || iconPath.equals("NA")) {
            iconPath = "1";
        }

        if (iconPath.length() > 1) {
            Bitmap bmp = dbHelper.loadProfilePic();
            if (bmp != null) {
                view.setImageBitmap(bmp);
                return;
            }
            iconPath = "1";
        }
        view.setImageResource(mContext.getResources().getIdentifier(
                "share_user_icon_" + iconPath, "drawable", mContext.getPackageName()));
    }


    /**
     * Writes the bitmap as PNG to .Profiles/profile.png after deleting any earlier file. The
     * quality value of 100 has no effect, because PNG is lossless. Returns null if an exception is
     * thrown while writing; an error on close is only logged, and the file is still returned.
     */
    public static File saveProfilePic(Bitmap bmp) {
        File profile = new File(getDirectory(STORAGE_PATHS.DIR_PROFILES), "profile.png");
        if (profile.exists()) {
            profile.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(profile);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return profile;
    }


    /**
     * Java-serializes the whole list into fileName in the profiles folder, replacing any earlier
     * file. Every element must be Serializable, or writeObject throws and the method returns null.
     */
    public static File saveTransferList(ArrayList<FileData> list, String fileName) {
        File savedFile = null;
        try {
            File listFile = new File(getDirectory(STORAGE_PATHS.DIR_PROFILES), fileName);
            if (listFile.exists()) {
                listFile.delete();
            }
            try (FileOutputStream fos = new FileOutputStream(listFile);
                 ObjectOutputStream oos = new ObjectOutputStream(fos)) {
                oos.writeObject(list);
            }
            savedFile = listFile;
        } catch (Exception i) {
            i.printStackTrace();
        }
        return savedFile;
    }


    /**
     * Returns null when the file is missing or unreadable, or when the stream holds a class that
     * resolveClass rejects. The cast is unchecked, so element types are not verified here.
     */
    public static ArrayList<FileData> readTransferList(File file) {
        ArrayList<FileData> list = null;
        try (FileInputStream fis = new FileInputStream(file);
             ObjectInputStream ois = new ObjectInputStream(fis) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    // Every class descriptor in the stream, including the list's element and field
                    // classes, passes through this check before it is loaded.
                    if (!isTransferListClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in transfer list");
                    }
                    return super.resolveClass(desc);
                }
            }) {
            list = (ArrayList<FileData>) ois.readObject();
        } catch (Exception i) {
            i.printStackTrace();
        }
        return list;
    }


    /**
     * Normalizes a serialized class name before testing it. For example, "[Ljava.lang.String;"
     * loses "[" and then the "L...;" wrapper, leaving "java.lang.String", which is accepted.
     */
    private static boolean isTransferListClass(String name) {
        while (name.startsWith("[")) {
            name = name.substring(1);
        }
        // After the brackets are stripped, a single character is a primitive array component, such
        // as "B" from "[B".
        if (name.length() == 1) {
            return true;
        }
        if (name.startsWith("L") && name.endsWith(";")) {
            name = name.substring(1, name.length() - 1);
        }
        int dot = name.lastIndexOf('.');
        String pkg = dot < 0 ? "" : name.substring(0, dot);
        String dataName = FileData.class.getName();
        int dataDot = dataName.lastIndexOf('.');
        String dataPkg = dataDot < 0 ? "" : dataName.substring(0, dataDot);
        // Any class in java.lang or java.util, java.io.File, and any class in FileData's own
        // package is accepted.
        return pkg.equals("java.lang") || pkg.equals("java.util")
                || name.equals("java.io.File") || pkg.equals(dataPkg);
    }


    /**
     * True only when a mobile network is found and fully connected. Unlike the Wi-Fi check, a
     * network that is still connecting does not count.
     */
    public static boolean isMobileDataConnected(Context context) {
        boolean isMobileDataOn = false;
        ConnectivityManager conManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (Network mNetwork : conManager.getAllNetworks()) {
                NetworkInfo info = conManager.getNetworkInfo(mNetwork);
                if (info != null)
                    if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        networkInfo = info;
                        break;
                    }
            }
        } else {
            networkInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        }

        if (networkInfo != null) {
            isMobileDataOn = networkInfo.isConnected();
        }
        return isMobileDataOn;
    }


    /**
     * The hour wraps at 24. For example, 3,723,456 ms gives "01:02:03:456", and 90,000,000 ms (25
     * h) shows as hour 01.
     */
    public static String formatDuration(long millis) {
        long second = (millis / 1000) % 60;
        long minute = (millis / (1000 * 60)) % 60;
        long hour = (millis / (1000 * 60 * 60)) % 24;
        long milliseconds = millis % 1000;

        return String.format("%02d:%02d:%02d:%03d", hour, minute, second, milliseconds);
    }


    /**
     * Runs an external recursive "rm -r" on the path and waits for it to finish. It does nothing
     * if the path is missing, and the exit status is not checked.
     */
    public static void deleteFolder(File file) {
        if (file.exists()) {
            String[] deleteCmd = {"rm", "-r", file.getPath()};
            Runtime runtime = Runtime.getRuntime();
            try {
                runtime.exec(deleteCmd).waitFor();
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}

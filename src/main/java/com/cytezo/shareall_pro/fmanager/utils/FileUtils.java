/*
 * Static helpers for the file manager: opening files and apps through intents, sorting files into
 * numeric media codes that getCategoryIcon maps to drawables, formatting sizes, dates and names,
 * and building thumbnails. Thumbnails are built recursively: createThumbnail hands a folder to
 * createFolderThumbnail, which uses collectThumbnails to gather up to six of the newest file
 * thumbnails through createThumbnail again, then tiles them with BitmapUtils. getExtension and
 * getMimeType are used by both openFile and createThumbnail, so how the extension is parsed
 * decides how a file is opened and previewed.
 */
package com.cytezo.shareall_pro.fmanager.utils;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.cytezo.shareall_pro.R;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class FileUtils {

    public static boolean enabled = true;
    public static String appName = "SHAREall";
    public static boolean verbose = false;

    public static void launchApp(Context context, String packageName){
        // Starts whatever launch intent the package manager reports for the package; a package
        // that is not installed or has no launcher activity has none, and nothing starts.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public static void openFile(Context context, String path, String mimeType) {
        File data = new File(path);
        if (mimeType == null) mimeType = getMimeType(data);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(data);
            intent.setDataAndType(uri, mimeType);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Oops! No Applications found to open this", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tries three roots in turn: primary external storage, then SECONDARY_STORAGE when that folder
     * is missing, then EXTERNAL_STORAGE when the chosen one is still missing. The last candidate
     * reached is returned even if it does not exist.
     */
    public static String getWhatsAppDirectory() {
        String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "WhatsApp";
        String res = folderPath;
        File file = new File(folderPath);
        if (!file.exists() && System.getenv("SECONDARY_STORAGE") != null) {
            res = System.getenv("SECONDARY_STORAGE") + File.separator + "WhatsApp";
        }
        if (res != null && !new File(res).exists() && System.getenv("EXTERNAL_STORAGE") != null) {
            return System.getenv("EXTERNAL_STORAGE") + File.separator + "WhatsApp";
        }
        return res;
    }

    // Media type codes: 1 image, 2 video, 3 audio, 4 apk, 5 pdf, 6 txt, 7 csv, 8 xml,
    // 9 zip, 10 rar, 11 doc, 12 ppt, 13 xls, 14 other file, 15 folder
    public static int getMediaType(File file) {
        if (file.isDirectory()) return 15;
        String filename = file.getAbsolutePath();
        // The extension is cut from the whole absolute path; with no dot, lastIndexOf gives -1 and
        // the result is the full path, which matches no extension below and ends as 14.
        String ext = filename.substring(filename.lastIndexOf(".") + 1);
        String type = null;
        try {
            type = URLConnection.guessContentTypeFromName(file.getAbsolutePath());
        } catch (Exception e) {
            Log.d("FileUtils", "Hello FileUtils.getMediaType " + file.getAbsolutePath());
            e.printStackTrace();
        }
        // The guessed MIME type is checked before any extension, so image, video and audio types
        // take priority; the extension tests are case-sensitive, so "PDF" ends as 14.
        if (type != null && type.indexOf("image") == 0) {
            return 1;
        } else if (type != null && type.indexOf("video") == 0) {
            return 2;
        } else if (type != null && type.indexOf("audio") == 0) {
            return 3;
        } else if (ext.equals("pdf")) {
            return 5;
        } else if (ext.equals("apk")) {
            return 4;
        } else if (ext.equals("xls")) {
            return 13;
        } else if (ext.equals("doc") || ext.equals("docx")) {
            return 11;
        } else if (ext.equals("ppt") || ext.equals("pptx")) {
            return 12;
        } else if (ext.equals("txt")) {
            return 6;
        } else if (ext.equals("xml")) {
            return 8;
        } else if (ext.equals("csv")) {
            return 7;
        } else if (ext.equals("zip")) {
            return 9;
        } else if (ext.equals("rar")) {
            return 10;
        }
        return 14;
    }

    public static String formatDate(long dateAdded) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(dateAdded);
        return DateFormat.format("dd-MM-yyyy", cal).toString();
    }

    /**
     * Maps the codes from getMediaType to drawables; codes 4, 7 and 8, and any unknown value, keep
     * the app icon set above.
     */
    public static int getCategoryIcon(int category) {
        int res = R.drawable.fmanager_ic_cat_app;
        switch (category) {
            case 1:
                res = R.drawable.fmanager_ic_cat_image;
                break;
            case 2:
                res = R.drawable.fmanager_ic_cat_video;
                break;
            case 3:
                res = R.drawable.fmanager_ic_cat_music;
                break;
            case 5:
                res = R.drawable.fmanager_ic_cat_pdf;
                break;
            case 6:
                res = R.drawable.fmanager_ic_cat_txt;
                break;
            case 9:
                res = R.drawable.fmanager_ic_cat_compress;
                break;
            case 10:
                res = R.drawable.fmanager_ic_cat_rar;
                break;
            case 11:
                res = R.drawable.fmanager_ic_cat_doc;
                break;
            case 12:
                res = R.drawable.fmanager_ic_cat_ppt;
                break;
            case 13:
                res = R.drawable.fmanager_ic_cat_xls;
                break;
            case 14:
                res = R.drawable.fmanager_ep_ic_file;
                break;
            case 15:
                res = R.drawable.fmanager_ic_cat_folder;
                break;
            default:
                break;
        }
        return res;
    }

    public static String getFormattedSize(File file) {
        return formatSize(file.length());
    }

    /**
     * Uses the largest unit the size reaches, stepping by 1024, with two decimals: 1536 gives 1.50
     * Kb, while 1048575 shows as 1024.00 Kb because it falls below the MB limit but rounds up.
     */
    public static String formatSize(long size) {
        if (size < 1024) return String.format(Locale.ENGLISH, "%d Bytes", size);
        else if (size < 1024 * 1024)
            return String.format(Locale.ENGLISH, "%.2f Kb", (float) size / 1024);
        else if (size < 1024 * 1024 * 1024)
            return String.format(Locale.ENGLISH, "%.2f MB", (float) size / (1024 * 1024));
        return String.format(Locale.ENGLISH, "%.2f GB", (float) size / (1024 * 1024 * 1024));
    }

    public static String getExtension(File file) {
        return getExtensionFromName(file.getName());
    }

    /**
     * Takes the text after the last dot: a trailing dot gives an empty string, and .nomedia gives
     * nomedia.
     */
    public static String getExtensionFromName(String name) {
        if (name.contains(".")) return name.substring(name.lastIndexOf('.') + 1);
        else return "";
    }

    public static String getMimeType(File file) {
        String ext = getExtension(file);
        String res = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (res == null) res = "*/*";
        return res;
    }

    /**
     * Counts the non-hidden direct children of a folder.
     */
    public static int countChildren(File file) {
        int children = 0;
        if (file.isDirectory()) {
            File[] files = file.listFiles(NOT_HIDDEN_FILTER);
            if (files != null) children = files.length;
        }
        return children;
    }

    /**
     * On Android, isHidden means the name starts with a dot, so dot-files are left out of counts
     * and thumbnails.
     */
    public static final FileFilter NOT_HIDDEN_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            return !pathname.isHidden();
        }
    };

    @SuppressLint("NewApi")
    public static int getIconResource(File file) {
        int resourceId;

        if (file.isDirectory()) {
            resourceId = R.drawable.fmanager_icon_folder;
        } else {
            resourceId = R.drawable.fmanager_icon_file;

        }
        return resourceId;
    }


    /**
     * Decoded resource bitmaps are copied onto a new ARGB_8888 bitmap so the canvas can draw on
     * top of them. Folders use the home-folder image whatever isHomeStyle is. Files use the home
     * or plain file image plus any viewer icon, drawn inset. With isHomeStyle, the shortcut image
     * is drawn last, at the origin.
     */
    public static Bitmap createFileIcon(File file, Context context,  boolean isHomeStyle) {
        Canvas canvas;
        Bitmap icon;
        if (file.isDirectory()) {
            Bitmap s = BitmapFactory.decodeResource(context.getResources(), R.drawable.fmanager_icon_home_folder);
            icon = Bitmap.createBitmap(s.getWidth(), s.getHeight(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(icon);

            canvas.drawBitmap(s, 0, 0, null);

        } else {
            int iconId = isHomeStyle ? R.drawable.fmanager_icon_home_file : R.drawable.fmanager_icon_file;
            Bitmap s = BitmapFactory.decodeResource(context.getResources(), iconId);
            icon = Bitmap.createBitmap(s.getWidth(), s.getHeight(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(icon);
            canvas.drawBitmap(s, 0, 0, null);


            Drawable viewerIcon = FileViewerUtils.loadViewerIcon(file, context);
            if (viewerIcon != null) {
                Rect bnds = canvas.getClipBounds();
                // The inset is 20% of the width on each side, 30% at the top and 10% at the
                // bottom; for a 100 by 100 icon the area is left 20, top 30, right 80, bottom 90.
                final int pad = (int) (bnds.width() * 0.2);
                bnds.left += (pad);
                bnds.right -= (pad);
                bnds.top += (pad * 1.5);
                bnds.bottom -= (pad * 0.5);
                viewerIcon.setBounds(bnds);
                viewerIcon.draw(canvas);
            }
        }
        if (isHomeStyle) {
            Bitmap ss = BitmapFactory.decodeResource(context.getResources(), R.drawable.fmanager_icon_home_shortcut);
            canvas.drawBitmap(ss, 0, 0, null);
        }
        return icon;
    }


    /**
     * The external storage root reads as SD Card; "/" has an empty name, so it is shown as Root.
     */
    public static String getDisplayName(File file) {
        // Special case for SD card
        String name;
        if (Environment.getExternalStorageDirectory().equals(file)) {
            name = "SD Card";
        } else if ("/".equals(file.getAbsolutePath())) {
            name = "Root";
        } else {
            name = file.getName();
        }
        return name;
    }


    /**
     * Sorts children newest first by modification time, skips folders and files with no thumbnail,
     * and stops once the list holds six bitmaps, one for each tile createFolderThumbnail draws. An
     * unreadable folder leaves the list unchanged.
     */
    public static void collectThumbnails(File dir, List<Bitmap> cover) throws IOException {
        File[] children = dir.listFiles(FileUtils.NOT_HIDDEN_FILTER);
        if (children == null) return;
        Arrays.sort(children, new Comparator() {
            public int compare(Object o1, Object o2) {
                return compareFiles((File) o1, (File) o2);
            }

            public int compareFiles(File f1, File f2) {
                int res = 0;
                if (f1.lastModified() > f2.lastModified()) res = -1;
                else if (f1.lastModified() < f2.lastModified()) {
                    res = 1;
                }
                return res;
            }
        });

        for (File file : children) {
            if (!file.isDirectory()) {
                Bitmap thumbnail = createThumbnail(file);
                if (thumbnail != null) {
                    cover.add(thumbnail);
                    if (cover.size() == 6) return;
                }
            }
        }
    }


    public static Bitmap createFolderThumbnail(File dir) throws IOException {
        Bitmap bitmap = null;
        List<Bitmap> cover = new ArrayList<>(6);
        collectThumbnails(dir, cover);
        if (!cover.isEmpty()) {
            // The canvas is 332 by 256; 3 columns and 2 rows give tiles of 110 by 128, leaving the
            // rightmost 2 pixels empty. Each picture is center-cropped to its tile's aspect ratio
            // before it is drawn.
            bitmap = Bitmap.createBitmap(332, 4 * 64,  Bitmap.Config.ARGB_8888);
            Rect[] tiles = BitmapUtils.splitIntoTiles(bitmap, 3, 2);
            Canvas canvas = new Canvas(bitmap);
            Paint bitmapPaint = new Paint();
            Rect cropRect = new Rect();
            int cnt = 0;
            for (Bitmap pic : cover) {
                cropRect = BitmapUtils.getCropRectForRect(pic, tiles[cnt]);
                canvas.drawBitmap(pic, cropRect, tiles[cnt], bitmapPaint);
                // Source bitmaps are recycled after drawing, so the collected list must not be
                // reused.
                pic.recycle();
                cnt++;
            }
        }

        return bitmap;
    }


    /**
     * Returns null for files that are not folders, videos, images or audio, and when no preview
     * can be made. Images are measured first with a bounds-only decode so the real decode can be
     * scaled down.
     */
    public static Bitmap createThumbnail(File file) throws IOException {
        Bitmap bitmap = null;
        if (file.isDirectory()) {
            bitmap = createFolderThumbnail(file);
        } else {
            String mimeType = getMimeType(file);
            if (mimeType.startsWith("video/")) {
                bitmap = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
            } else if (mimeType.startsWith("image/")) {
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                bitmapOptions.inJustDecodeBounds = true; // obtain the size of the image, without loading it in memory
                BitmapFactory.decodeFile(file.getPath(), bitmapOptions);

                // find the best scaling factor for the desired dimensions
                int originalSize = bitmapOptions.outHeight > bitmapOptions.outWidth ? bitmapOptions.outHeight : bitmapOptions.outWidth;
                final int THUMBNAIL_SIZE = 64 * 4; // 4 tiles
                // The longer side divided by 256: 2000 by 1500 gives 7, while sides under 256 give
                // 0, which BitmapFactory treats as 1, a full-size decode.
                int sampleSize = originalSize / THUMBNAIL_SIZE;
                // A failed bounds decode leaves the dimensions at -1, so no decode follows and the
                // result stays null.
                if (bitmapOptions.outWidth != -1 && bitmapOptions.outHeight != -1) {
                    bitmapOptions = new BitmapFactory.Options();
                    bitmapOptions.inSampleSize = sampleSize;
                    bitmap = BitmapFactory.decodeFile(file.getPath(), bitmapOptions);
                }
            } else if (mimeType.startsWith("audio/")) {
                // Only embedded cover art is used; the retriever is released even when
                // setDataSource throws, and that exception then leaves the method.
                MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
                try {
                    metaRetriver.setDataSource(file.getAbsolutePath());
                    byte[] art = metaRetriver.getEmbeddedPicture();
                    if (art != null) {
                        bitmap = BitmapFactory.decodeByteArray(art, 0, art.length);
                    }
                } finally {
                    metaRetriver.release();
                }
            }
        }
        return bitmap;
    }

    /**
     * Resolves links through the canonical path, then checks whether it starts with the DCIM,
     * Music or Pictures folder path; a path that cannot be resolved counts as outside.
     */
    public static boolean isInPublicDirectory(File item) {
        boolean res = true;
        String fullPath = null;
        try {
            fullPath = item.getCanonicalPath();
            String[] dirs = new String[]{
                    Environment.DIRECTORY_DCIM,
                    Environment.DIRECTORY_MUSIC,
                    Environment.DIRECTORY_PICTURES,
            };
            for (String dirName : dirs) {
                final File dir = Environment.getExternalStoragePublicDirectory(dirName);
                if (fullPath.startsWith(dir.getAbsolutePath())) return true;
            }
            return false;
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

}

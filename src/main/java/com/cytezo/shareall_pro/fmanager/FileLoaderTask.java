/*
 * Loads lists of media, documents, archives, APKs and downloads, plus storage usage figures, on an
 * AsyncTask worker thread and hands each result to a listener on the UI thread. The first execute
 * parameter picks one loader, several loaders, or a grouped view. Each loader fills a field and
 * returns a numeric code. publishProgress sends that code to dispatchProgress, which reads the
 * matching field and calls the listener. Worker and UI thread share the fields and the single
 * cursor field, and the static bucket names must be set before codes 15 and 16 run.
 */
package com.cytezo.shareall_pro.fmanager;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.app.share.util.Utils;
import com.cytezo.shareall_pro.R;
import com.cytezo.shareall_pro.fmanager.search.SearchResultsProvider;
import com.cytezo.shareall_pro.fmanager.search.SearchBuilder;
import com.cytezo.shareall_pro.fmanager.utils.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Params are request codes: the first picks the work and only code 1003 reads a second one.
 * Progress values are the codes the loaders return, published once per finished load. The result
 * is always null.
 */
public class FileLoaderTask extends AsyncTask<Integer, Integer, Void> {
    private Context mContext;
    /**
     * Receives every callback. A GroupScanListener passed to the grouped constructors is stored
     * here too, so dispatchProgress checks its type before calling onGroupScanned.
     */
    private ScanListener listener;
    /**
     * Each list field is written on the worker thread and read by dispatchProgress on the UI
     * thread. Loaders assign a new list instead of clearing the old one, so a list already passed
     * to the listener is not emptied by a later reload.
     */
    private List<MediaItem> photos;
    private List<MediaItem> videos;
    private List<MediaItem> musicTracks;
    private List<MediaItem> pdfFiles;
    private List<MediaItem> textFiles;
    private List<MediaItem> officeFiles;
    private List<MediaItem> archiveFiles;
    /**
     * groupedLists and groupLabels are parallel: label i describes list i. Only groupByDate and
     * loadAll build them, and they are null until one of those has run.
     */
    private List<List<MediaItem>> groupedLists;
    private List<String> groupLabels;
    private List<MediaItem> apps;
    private List<MediaItem> downloadFiles;
    /**
     * Created once per task and never replaced; each dispatch of code 7 appends the current office
     * and text lists to it.
     */
    private List<MediaItem> allFiles = new ArrayList<>();
    /**
     * These extensions become MIME types through MimeTypeMap. Their index positions decide which
     * media type code each loader gives an item, so reordering an array changes the types
     * assigned.
     */
    private String[] pdfExtensions = new String[]{"pdf"};
    private String[] textExtensions = new String[]{"txt", "csv", "xml"};
    private String[] archiveExtensions = new String[]{"zip", "rar"};
    private String[] officeExtensions = new String[]{"doc", "docx", "ppt", "pptx", "xls"};
    /**
     * One cursor field is shared by every loader. Each loader reassigns it and closes it before
     * the next query, so the loaders must run one after another and never overlap.
     */
    private Cursor cursor;
    /**
     * Static and shared by all instances: codes 15 and 16 filter on these bucket names, so callers
     * set them before starting the task.
     */
    public static String imageBucketName = "";
    public static String videoBucketName = "";
    /**
     * loadMusic sends an interim callback each time its track count reaches a multiple of this
     * value.
     */
    private int progressInterval = 50;
    /**
     * Keeps its value across calls, so a later loadExternalStorageInfo that finds no volume still
     * uses the previously found path.
     */
    private String externalStoragePath;
    /**
     * Format is "path@used/total#percent"; it stays null when no usable volume is found.
     */
    private String externalStorageInfo;
    /**
     * Format is "used/total#percent", for example "48.00 GB/64.00 GB#75".
     */
    private String internalStorageInfo;
    /**
     * Stays 0 when the images folder is missing or cannot be listed.
     */
    private int whatsAppImageCount;
    /**
     * The search fields are set only by the third constructor. When searchMode is true, each
     * MediaStore and provider query adds a LIKE filter that matches searchTerm anywhere in the
     * path or name.
     */
    private final String searchTerm;
    private final boolean searchMode;
    /**
     * folderPath and mediaType are used only by groupByDate for code 1003. The constructors that
     * don't take them set -1 and null.
     */
    private final String folderPath;
    private final int mediaType;
    /**
     * Read once when the class loads and shared by loadInternalStorageInfo and searchApks.
     */
    private static String storageRootPath = Environment.getExternalStorageDirectory().getPath();
    /**
     * Index i stands for 1024 to the power i, so "Kb" is 1024 bytes and "MB" is 1024 squared
     * bytes.
     */
    private static final String[] sizeUnits = {"Bytes", "Kb", "MB", "GB", "T", "P", "E"};

    /**
     * Runs on the AsyncTask worker thread. Every list and info field is filled here before its
     * code is published.
     */
    @Override
    protected Void doInBackground(Integer... params) {
        return loadByType(params);
    }

    /**
     * Runs on the UI thread after all loads and their progress callbacks have been issued.
     */
    @Override
    protected void onPostExecute(Void result) {
        closeCursor(result);
    }

    /**
     * Runs on the UI thread once for each publishProgress call, in the order the calls were made.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        dispatchProgress(values);
    }

    /**
     * Used for plain scans. There is no search filter and no grouping folder, and the listener
     * never receives onGroupScanned.
     */
    public FileLoaderTask(Context context, ScanListener scanListener) {
        this.mContext = context;
        this.listener = scanListener;
        this.searchMode = false;
        this.searchTerm = null;
        this.folderPath = null;
        this.mediaType = -1;
    }

    /**
     * Used for code 1003: groupByDate lists folderPath and gives every file the type mediaType.
     */
    public FileLoaderTask(Context context, GroupScanListener groupScanListener, int mediaType, String folderPath) {
        this.mContext = context;
        this.listener = groupScanListener;
        this.searchMode = false;
        this.searchTerm = null;
        this.folderPath = folderPath;
        this.mediaType = mediaType;
    }

    /**
     * Used for searches: with searchMode true, the MediaStore and provider loaders filter on
     * searchTerm.
     */
    public FileLoaderTask(Context context, GroupScanListener groupScanListener, String searchTerm, boolean searchMode) {
        this.mContext = context;
        this.listener = groupScanListener;
        this.searchMode = searchMode;
        this.searchTerm = searchTerm;
        this.folderPath = null;
        this.mediaType = -1;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Picks the loaders from params[0] and publishes each loader's return code as soon as that
     * loader finishes, so the UI can show results bit by bit. Only cases 102, 1001 and 1003
     * publish something other than the same number as the request, or more than one value.
     */
    protected Void loadByType(Integer... params) {
        switch (params[0].intValue()) {
            case 1:
                publishProgress(new Integer[]{Integer.valueOf(loadPhotos())});
                break;
            case 2:
                publishProgress(new Integer[]{Integer.valueOf(loadMusic())});
                break;
            case 3:
                publishProgress(new Integer[]{Integer.valueOf(loadVideos())});
                break;
            case 4:
                // The ".apk" string is passed as the SearchBuilder query for the storage-wide file
                // walk.
                publishProgress(new Integer[]{Integer.valueOf(searchApks(".apk"))});
                break;
            case 5:
                publishProgress(new Integer[]{Integer.valueOf(loadOfficeDocs())});
                break;
            case 6:
                publishProgress(new Integer[]{Integer.valueOf(loadTextFiles())});
                break;
            case 7:
                publishProgress(new Integer[]{Integer.valueOf(loadDocuments())});
                break;
            case 8:
                publishProgress(new Integer[]{Integer.valueOf(loadPdfs())});
                break;
            case 9:
                publishProgress(new Integer[]{Integer.valueOf(countWhatsAppImages())});
                break;
            case 10:
                publishProgress(new Integer[]{Integer.valueOf(loadArchives())});
                break;
            case 11:
                publishProgress(new Integer[]{Integer.valueOf(loadDownloads())});
                break;
            case 12:
                publishProgress(new Integer[]{Integer.valueOf(loadInternalStorageInfo())});
                break;
            case 13:
                publishProgress(new Integer[]{Integer.valueOf(loadExternalStorageInfo())});
                break;
            case 14:
                publishProgress(new Integer[]{Integer.valueOf(loadApps())});
                break;
            case 15:
                publishProgress(new Integer[]{Integer.valueOf(loadPhotosInBucket())});
                break;
            case 16:
                publishProgress(new Integer[]{Integer.valueOf(loadVideosInBucket())});
                break;
            // 102 publishes codes 12 and 13 separately, so the listener gets two storage callbacks
            // and never sees 102 itself.
            case 102:
                publishProgress(new Integer[]{Integer.valueOf(loadInternalStorageInfo())});
                publishProgress(new Integer[]{Integer.valueOf(loadExternalStorageInfo())});
                break;
            case 1001:
                publishProgress(new Integer[]{Integer.valueOf(loadAll())});
                break;
            // Reads params[1], so this case needs a second execute parameter. groupByDate ignores
            // that value and uses the constructor's folder and type.
            case 1003:
                publishProgress(new Integer[]{Integer.valueOf(groupByDate(params[1].intValue()))});
                break;
            // Any other code runs a full scan in a fixed order, storage figures first. Each result
            // is published as soon as it is ready, and the storage-wide APK walk comes last.
            default:
                publishProgress(new Integer[]{Integer.valueOf(loadInternalStorageInfo())});
                publishProgress(new Integer[]{Integer.valueOf(loadExternalStorageInfo())});
                publishProgress(new Integer[]{Integer.valueOf(loadPhotos())});
                publishProgress(new Integer[]{Integer.valueOf(loadVideos())});
                publishProgress(new Integer[]{Integer.valueOf(loadMusic())});
                publishProgress(new Integer[]{Integer.valueOf(loadApps())});
                publishProgress(new Integer[]{Integer.valueOf(loadDocuments())});
                publishProgress(new Integer[]{Integer.valueOf(loadArchives())});
                publishProgress(new Integer[]{Integer.valueOf(loadPdfs())});
                publishProgress(new Integer[]{Integer.valueOf(countWhatsAppImages())});
                publishProgress(new Integer[]{Integer.valueOf(loadDownloads())});
                publishProgress(new Integer[]{Integer.valueOf(searchApks(".apk"))});
                break;
        }
        return null;
    }

    /**
     * Closes whatever the shared cursor field holds once every load has finished. The loaders
     * close their own cursors, so this handles the last one assigned.
     */
    protected void closeCursor(Void result) {
        super.onPostExecute(result);
        if (this.cursor != null) {
            this.cursor.close();
        }
    }

    /**
     * Maps a published code to the field that holds its data and calls the listener with code,
     * list, a count or info string, and an extra list. The fourth argument is non-null only for
     * code 7.
     */
    protected void dispatchProgress(Integer... values) {
        super.onProgressUpdate(values);
        switch (values[0].intValue()) {
            case 1:
                this.listener.onMediaScanned(values[0].intValue(), this.photos, String.valueOf(this.photos.size()), null);
                return;
            case 2:
                this.listener.onMediaScanned(values[0].intValue(), this.musicTracks, String.valueOf(this.musicTracks.size()), null);
                return;
            case 3:
                this.listener.onMediaScanned(values[0].intValue(), this.videos, String.valueOf(this.videos.size()), null);
                return;
            // Code 4 comes from searchApks and code 14 from loadApps. Both report the apps field,
            // so the list shown is the one most recently assigned.
            case 4:
                this.listener.onMediaScanned(values[0].intValue(), this.apps, String.valueOf(this.apps.size()), null);
                return;
            case 5:
                this.listener.onMediaScanned(values[0].intValue(), this.officeFiles, String.valueOf(this.officeFiles.size()), null);
                return;
            case 6:
                this.listener.onMediaScanned(values[0].intValue(), this.textFiles, String.valueOf(this.textFiles.size()), null);
                return;
            case 7:
                // Documents arrive as one merged list with office files first, and the text files
                // are passed again separately as the extra argument.
                this.allFiles.addAll(this.officeFiles);
                this.allFiles.addAll(this.textFiles);
                this.listener.onMediaScanned(values[0].intValue(), this.allFiles, String.valueOf(this.allFiles.size()), this.textFiles);
                return;
            case 8:
                this.listener.onMediaScanned(values[0].intValue(), this.pdfFiles, String.valueOf(this.pdfFiles.size()), null);
                return;
            case 9:
                // No list is sent for this code; the string carries only the image count.
                this.listener.onMediaScanned(values[0].intValue(), null, String.valueOf(this.whatsAppImageCount), null);
                return;
            case 10:
                this.listener.onMediaScanned(values[0].intValue(), this.archiveFiles, String.valueOf(this.archiveFiles.size()), null);
                return;
            case 11:
                this.listener.onMediaScanned(values[0].intValue(), this.downloadFiles, String.valueOf(this.downloadFiles.size()), null);
                return;
            case 12:
                // Codes 12 and 13 send the formatted storage strings in place of a count, with a
                // null list.
                this.listener.onMediaScanned(values[0].intValue(), null, this.internalStorageInfo, null);
                return;
            case 13:
                this.listener.onMediaScanned(values[0].intValue(), null, this.externalStorageInfo, null);
                return;
            case 14:
                // An empty provider result sends no callback at all for code 14, unlike the other
                // codes, which report even an empty list.
                if (this.apps.size() > 0) {
                    this.listener.onMediaScanned(values[0].intValue(), this.apps, String.valueOf(this.apps.size()), null);
                    return;
                }
                return;
            case 15:
                this.listener.onMediaScanned(values[0].intValue(), this.photos, String.valueOf(this.photos.size()), null);
                return;
            case 16:
                // Because of the fall-through, a GroupScanListener gets code 16 twice: once
                // through onMediaScanned and once through onGroupScanned with the current grouped
                // fields.
                this.listener.onMediaScanned(values[0].intValue(), this.videos, String.valueOf(this.videos.size()), null);
                // falls through to the grouped callback
            case 1003:
                // A plain ScanListener has no grouped callback, so grouped codes reach only
                // GroupScanListener instances.
                if (listener instanceof GroupScanListener)
                    ((GroupScanListener) listener).onGroupScanned(values[0].intValue(), this.groupLabels, this.groupedLists);
                break;
            case 1001:
                if (listener instanceof GroupScanListener)
                    ((GroupScanListener) listener).onGroupScanned(values[0].intValue(), this.groupLabels, this.groupedLists);
                break;
            default:
                break;
        }
    }


    /**
     * Lists one directory without descending into it and buckets its entries by the calendar day
     * of their last-modified time. Returns null when the directory cannot be listed and an empty
     * map when it has no entries.
     */
    private Map<Date, List<MediaItem>> scanDirectoryByDate(int itemType, String directoryPath, int idBase) {
        Map<Date, List<MediaItem>> map;
        File[] listFiles = Utils.getDirectory(directoryPath).listFiles();

        if (listFiles == null) {
            map = null;
        } else {
            map = new HashMap<>();
            // Formatting and then parsing with this day-only pattern drops the time of day, so
            // every file modified on the same day maps to an equal Date key.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE MMM dd, yyyy");
            // IDs are assigned starting from idBase + 1, so groupByDate's base of 0 gives the
            // first grouped file ID 1.
            int nextId = idBase + 1;
            for (File file : listFiles) {
                MediaItem mediaItem = new MediaItem();
                mediaItem.setMediaType(itemType);
                mediaItem.setId(nextId);
                mediaItem.setTitle(file.getName());
                mediaItem.setPath(file.toString());
                mediaItem.setSize(file.length());
                mediaItem.setDateAdded(new File(mediaItem.getPath()).lastModified());
                // Type 4 marks an APK. Its package name goes into the folder-name slot and its
                // ApplicationInfo is attached when the archive can be parsed.
                if (itemType == 4) {
                    mediaItem.setMimeType("application/vnd.android.package-archive");
                    PackageInfo packageArchiveInfo = mContext.getPackageManager().getPackageArchiveInfo(file.toString(), 0);
                    if (packageArchiveInfo != null) {
                        mediaItem.setFolderName(packageArchiveInfo.packageName);
                        // getPackageArchiveInfo does not fill in the source paths. Setting both to
                        // the file path lets PackageManager load the archive's label and icon.
                        packageArchiveInfo.applicationInfo.sourceDir = mediaItem.getPath();
                        packageArchiveInfo.applicationInfo.publicSourceDir = mediaItem.getPath();
                        mediaItem.setApplicationInfo(packageArchiveInfo.applicationInfo);
                    }
                }
                try {
                    // For example, a file modified late one evening and another modified early the
                    // same day both format to the same day string and parse to its midnight, so
                    // they share one list.
                    Date day = simpleDateFormat.parse(simpleDateFormat.format(new Date(file.lastModified())));
                    List<MediaItem> list = map.get(day);
                    if (list == null) {
                        list = new ArrayList<>();
                        map.put(day, list);
                    }
                    list.add(mediaItem);
                    // The ID only advances for files that were grouped, so IDs stay consecutive
                    // even when a date fails to parse.
                    nextId++;
                } catch (ParseException e) {
                    // A file whose date fails to round-trip is logged and left out of every group.
                    e.printStackTrace();
                }
            }
        }
        return map;
    }

    /**
     * Groups the files of the folder by the day they were last modified.
     * @param requestId
     * @return the request code 1003
     */
    private int groupByDate(int requestId) {
        this.groupedLists = new ArrayList<>();
        this.groupLabels = new ArrayList<>();
        // Uses the constructor's mediaType and folderPath, so it only gives useful output for
        // tasks built with the folder constructor.
        Map<Date, List<MediaItem>> filesByDay = scanDirectoryByDate(mediaType, folderPath, 0);
        // With no files, or a folder that cannot be listed, both grouped lists stay empty but code
        // 1003 is still returned and dispatched.
        if (filesByDay != null && filesByDay.size() > 0) {
            List<Date> days = new ArrayList<>(filesByDay.keySet());
            // The order of the groups is set by DescendingDateComparator, and the labels and lists are added
            // in that same order.
            Collections.sort(days, new DescendingDateComparator(this));
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE  MMM dd, yyyy");
            for (Date date : days) {
                // Each label is the day, written with two spaces after the weekday, followed by
                // the file count in parentheses, so the header shows how many items the group
                // holds.
                this.groupLabels.add(simpleDateFormat.format(date) + "  (" + filesByDay.get(date).size() + ")");
                this.groupedLists.add(filesByDay.get(date));
            }
        }
        return 1003;
    }

    /**
     * Groups are added in the order photos, videos, music, apps and other, each only when it has
     * files, so labels and lists stay parallel. "Other" merges office, text, PDF and archive files,
     * and its label shows their summed count.
     */
    private int loadAll() {
        // Resets both grouped lists and runs eight loaders back to back. Their return codes are
        // dropped, so the listener gets a single 1001 callback rather than one per type.
        this.groupedLists = new ArrayList<>();
        this.groupLabels = new ArrayList<>();
        // The loaders run one after another on the worker thread, and each reuses and closes the
        // shared cursor before the next one queries.
        loadPhotos();
        loadVideos();
        loadMusic();
        loadApps();
        loadOfficeDocs();
        loadTextFiles();
        loadPdfs();
        loadArchives();
        if (this.photos.size() > 0) {
            this.groupLabels.add(mContext.getString(R.string.file_count, new Object[]{mContext.getString(R.string.file_type_photo), Integer.valueOf(this.photos.size())}));
            this.groupedLists.add(this.photos);
        }
        if (this.videos.size() > 0) {
            this.groupLabels.add(mContext.getString(R.string.file_count, new Object[]{mContext.getString(R.string.file_type_video), Integer.valueOf(this.videos.size())}));
            this.groupedLists.add(this.videos);
        }
        if (this.musicTracks.size() > 0) {
            this.groupLabels.add(mContext.getString(R.string.file_count, new Object[]{mContext.getString(R.string.file_type_music), Integer.valueOf(this.musicTracks.size())}));
            this.groupedLists.add(this.musicTracks);
        }
        if (this.apps.size() > 0) {
            this.groupLabels.add(mContext.getString(R.string.file_count, new Object[]{mContext.getString(R.string.file_type_app), Integer.valueOf(this.apps.size())}));
            this.groupedLists.add(this.apps);
        }
        if (this.officeFiles.size() > 0 || this.textFiles.size() > 0 || this.pdfFiles.size() > 0 || this.archiveFiles.size() > 0) {
            this.groupLabels.add(mContext.getString(R.string.file_count, new Object[]{mContext.getString(R.string.file_type_other), Integer.valueOf(this.officeFiles.size() + this.textFiles.size() + this.pdfFiles.size() + this.archiveFiles.size())}));
        }
        // The other list keeps the order office, text, PDF, archive. Its size equals the summed
        // count in its label.
        List<MediaItem> otherFiles = new ArrayList<>();
        otherFiles.addAll(this.officeFiles);
        otherFiles.addAll(this.textFiles);
        otherFiles.addAll(this.pdfFiles);
        otherFiles.addAll(this.archiveFiles);
        if (otherFiles.size() > 0) {
            this.groupedLists.add(otherFiles);
        }
        return 1001;
    }

    /**
     * Queries every image in MediaStore, newest taken first, and returns code 1. An unavailable
     * provider (null cursor) leaves an empty list.
     */
    private int loadPhotos() {
        this.photos = new ArrayList<>();
        if (this.searchMode) {
            // "%term%" matches the term anywhere in the file path, not only in the file name.
            this.cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaProjections.imageProjection, "_data like ?", new String[]{"%" + this.searchTerm + "%"}, "datetaken DESC");
        } else {
            this.cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaProjections.imageProjection, null, null, "datetaken DESC");
        }
        if (this.cursor != null) {
            while (this.cursor.moveToNext()) {
                MediaItem mediaItem = new MediaItem();
                mediaItem.setMediaType(1);
                mediaItem.setId(this.cursor.getLong(this.cursor.getColumnIndexOrThrow("_id")));
                mediaItem.setTitle(this.cursor.getString(this.cursor.getColumnIndexOrThrow("_display_name")));
                mediaItem.setPath(this.cursor.getString(this.cursor.getColumnIndexOrThrow("_data")));
                mediaItem.setMimeType(this.cursor.getString(this.cursor.getColumnIndexOrThrow("mime_type")));
                mediaItem.setSize(this.cursor.getLong(this.cursor.getColumnIndexOrThrow("_size")));
                // MediaStore stores date_added in seconds. Multiplying by 1000 gives milliseconds,
                // so 1,500,000,000 becomes 1,500,000,000,000.
                mediaItem.setDateAdded(this.cursor.getLong(this.cursor.getColumnIndexOrThrow("date_added")) * 1000);
                // date_modified is kept in seconds, unlike date_added, which was converted to
                // milliseconds.
                mediaItem.setDateModified(this.cursor.getLong(this.cursor.getColumnIndexOrThrow("date_modified")));
                this.photos.add(mediaItem);
            }
            // Closed right away because the next loader reuses this field for its own query.
            this.cursor.close();
        }
        return 1;
    }

    /**
     * Same as loadPhotos but limited to one album by exact bucket name. There is no search filter
     * and no modified date, and it returns code 15 so the UI tells it apart from a full photo
     * load.
     */
    private int loadPhotosInBucket() {
        this.photos = new ArrayList<>();
        String selection = "bucket_display_name = ?";
        // An empty or unset imageBucketName matches only images whose bucket name is exactly that
        // value.
        this.cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaProjections.imageProjection, selection, new String[]{String.valueOf(imageBucketName)}, "datetaken DESC");
        if (this.cursor != null) {
            while (this.cursor.moveToNext()) {
                MediaItem mediaItem = new MediaItem();
                mediaItem.setMediaType(1);
                mediaItem.setId(this.cursor.getLong(this.cursor.getColumnIndexOrThrow("_id")));
                mediaItem.setTitle(this.cursor.getString(this.cursor.getColumnIndexOrThrow("_display_name")));
                mediaItem.setPath(this.cursor.getString(this.cursor.getColumnIndexOrThrow("_data")));
                mediaItem.setMimeType(this.cursor.getString(this.cursor.getColumnIndexOrThrow("mime_type")));
                mediaItem.setSize(this.cursor.getLong(this.cursor.getColumnIndexOrThrow("_size")));
                // getColumnIndex returns -1 instead of throwing when the column is missing from
                // the projection.
                mediaItem.setDateAdded(this.cursor.getLong(this.cursor.getColumnIndex("date_added")) * 1000);
                this.photos.add(mediaItem);
            }
            this.cursor.close();
        }
        return 15;
    }


    /**
     * Video version of loadPhotos: newest taken first, with the same path filter in search mode,
     * and it returns code 3.
     */
    private int loadVideos() {
        this.videos = new ArrayList<>();
        if (this.searchMode) {
            this.cursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaProjections.videoProjection, "_data like ?", new String[]{"%" + this.searchTerm + "%"}, "datetaken DESC");
        } else {
            this.cursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaProjections.videoProjection, null, null, "datetaken DESC");
        }
        if (this.cursor != null) {
            while (this.cursor.moveToNext()) {
                MediaItem mediaItem = new MediaItem();
                mediaItem.setMediaType(2);
                mediaItem.setId(this.cursor.getLong(this.cursor.getColumnIndexOrThrow("_id")));
                mediaItem.setTitle(this.cursor.getString(this.cursor.getColumnIndexOrThrow("_display_name")));
                mediaItem.setPath(this.cursor.getString(this.cursor.getColumnIndexOrThrow("_data")));
                mediaItem.setMimeType(this.cursor.getString(this.cursor.getColumnIndexOrThrow("mime_type")));
                mediaItem.setSize(this.cursor.getLong(this.cursor.getColumnIndexOrThrow("_size")));
                mediaItem.setDateAdded(this.cursor.getLong(this.cursor.getColumnIndexOrThrow("date_added")) * 1000);
                mediaItem.setDateModified(this.cursor.getLong(this.cursor.getColumnIndexOrThrow("date_modified")));
                this.videos.add(mediaItem);
            }
            this.cursor.close();
        }
        return 3;
    }

    /**
     * Loads videos whose bucket name equals videoBucketName and returns code 16. These items carry
     * no dates.
     */
    private int loadVideosInBucket() {
        this.videos = new ArrayList<>();
        String selection = "bucket_display_name = ?";
        this.cursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaProjections.videoProjection, selection, new String[]{String.valueOf(videoBucketName)}, "datetaken DESC");
        if (this.cursor != null) {
            while (this.cursor.moveToNext()) {
                MediaItem mediaItem = new MediaItem();
                mediaItem.setMediaType(2);
                mediaItem.setId(this.cursor.getLong(this.cursor.getColumnIndexOrThrow("_id")));
                mediaItem.setTitle(this.cursor.getString(this.cursor.getColumnIndexOrThrow("_display_name")));
                mediaItem.setPath(this.cursor.getString(this.cursor.getColumnIndexOrThrow("_data")));
                mediaItem.setMimeType(this.cursor.getString(this.cursor.getColumnIndexOrThrow("mime_type")));
                mediaItem.setSize(this.cursor.getLong(this.cursor.getColumnIndexOrThrow("_size")));
                this.videos.add(mediaItem);
            }
            this.cursor.close();
        }
        return 16;
    }

    /**
     * Loads audio rows flagged as music, newest added first, and returns code 2. It may publish
     * interim code 2 callbacks before loadByType publishes the final one.
     */
    private int loadMusic() {
        if (this.searchMode) {
            // is_music != 0 leaves out ringtones, notifications and other audio that is not
            // flagged as music.
            this.cursor = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaProjections.audioProjection, "is_music != 0 AND _data like ?", new String[]{"%" + this.searchTerm + "%"}, "date_added DESC");
        } else {
            this.cursor = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaProjections.audioProjection, "is_music != 0", null, "date_added DESC");
        }
        // The worker fills tracks; the UI thread only ever gets a list that is no longer added to.
        List<MediaItem> tracks = new ArrayList<>();
        if (this.cursor != null) {
            while (this.cursor.moveToNext()) {
                MediaItem mediaItem = new MediaItem();
                mediaItem.setMediaType(3);
                mediaItem.setId(this.cursor.getLong(this.cursor.getColumnIndexOrThrow("_id")));
                mediaItem.setMimeType(this.cursor.getString(this.cursor.getColumnIndexOrThrow("mime_type")));
                mediaItem.setTitle(this.cursor.getString(this.cursor.getColumnIndexOrThrow("title")));
                mediaItem.setPath(this.cursor.getString(this.cursor.getColumnIndexOrThrow("_data")));
                mediaItem.setSize(this.cursor.getLong(this.cursor.getColumnIndexOrThrow("_size")));
                mediaItem.setDateAdded(this.cursor.getLong(this.cursor.getColumnIndexOrThrow("date_added")) * 1000);
                mediaItem.setDateModified(this.cursor.getLong(this.cursor.getColumnIndexOrThrow("date_modified")));
                mediaItem.setDisplayName(this.cursor.getString(this.cursor.getColumnIndexOrThrow("_display_name")));
                mediaItem.setDuration(this.cursor.getLong(this.cursor.getColumnIndexOrThrow("duration")));
                mediaItem.setArtistName(this.cursor.getString(this.cursor.getColumnIndexOrThrow("artist")));
                mediaItem.setMimeType(this.cursor.getString(this.cursor.getColumnIndexOrThrow("mime_type")));
                // Runs one extra album query per track, so large libraries cost one lookup for
                // each row.
                mediaItem.setCoverPath(getAlbumArt(this.cursor.getLong(this.cursor.getColumnIndexOrThrow("album_id"))));
                tracks.add(mediaItem);
                // Every 50th track sends an interim code 2 callback with a copy of the list as
                // filled so far. With 120 tracks this fires at 50 and 100, and the final
                // callback follows from loadByType.
                if (tracks.size() % this.progressInterval == 0) {
                    // The copy is what the UI reads, so adding later tracks to the working list
                    // does not change a list already handed to the listener.
                    this.musicTracks = new ArrayList<>(tracks);
                    publishProgress(new Integer[]{2});
                }
            }
            this.cursor.close();
        }
        // The final field value is the full working list, which the closing code 2 callback
        // reports.
        this.musicTracks = tracks;
        return 2;
    }


    /**
     * Looks up the album-art path for one album ID from the albums table. It returns null when the
     * album has no row or the provider returns no cursor.
     */
    private String getAlbumArt(long albumId) {
        String path = null;
        Cursor cursor = mContext.getContentResolver().query(
                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{"album_art"},
                "_id=?",
                new String[]{Long.toString(albumId)},
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Reads stored name and path rows from SearchResultsProvider, newest first, without walking
     * storage. The rows come from whatever searchApks last stored there. It returns code 14.
     */
    private int loadApps() {
        String[] projection = {"NAME", "PATH"};
        if (this.searchMode) {
            // In search mode, the filter matches the term against the stored name rather than the
            // path.
            this.cursor = mContext.getContentResolver().query(SearchResultsProvider.CONTENT_URI, projection, "NAME like ?", new String[]{"%" + this.searchTerm + "%"}, "_id DESC");
        } else {
            this.cursor = mContext.getContentResolver().query(SearchResultsProvider.CONTENT_URI, projection, null, null, "_id DESC");
        }
        this.apps = new ArrayList<>();
        if (this.cursor != null) {
            while (this.cursor.moveToNext()) {
                MediaItem mediaItem = new MediaItem();
                mediaItem.setMediaType(4);
                mediaItem.setTitle(this.cursor.getString(0));
                mediaItem.setPath(this.cursor.getString(1));
                mediaItem.setMimeType("application/vnd.android.package-archive");
                mediaItem.setSize(new File(mediaItem.getPath()).length());
                mediaItem.setDateAdded(new File(mediaItem.getPath()).lastModified());
                PackageInfo packageArchiveInfo = mContext.getPackageManager().getPackageArchiveInfo(this.cursor.getString(1), 0);
                // Only archives that PackageManager can parse are added, so broken or missing APK
                // files are left out of the list.
                if (packageArchiveInfo != null) {
                    mediaItem.setFolderName(packageArchiveInfo.packageName);
                    packageArchiveInfo.applicationInfo.sourceDir = mediaItem.getPath();
                    packageArchiveInfo.applicationInfo.publicSourceDir = mediaItem.getPath();
                    mediaItem.setApplicationInfo(packageArchiveInfo.applicationInfo);
                    this.apps.add(mediaItem);
                }
            }
            this.cursor.close();
        }
        return 14;
    }

    /**
     * Runs both document loaders, so code 7 covers office and text files together.
     * dispatchProgress does the merging.
     */
    private int loadDocuments() {
        loadOfficeDocs();
        loadTextFiles();
        return 7;
    }

    /**
     * Runs five MediaStore queries, one per office extension's MIME type. doc and docx get type
     * 11, ppt and pptx get 12, and xls gets 13. Results are appended in extension order, with no
     * sort order requested.
     */
    private int loadOfficeDocs() {
        int count;
        Uri contentUri = MediaStore.Files.getContentUri("external");
        this.officeFiles = new ArrayList<>();
        String[] projection = MediaProjections.fileProjection;
        if (this.searchMode) {
            // The MIME type comes from MimeTypeMap, so a file is matched by the type MediaStore
            // recorded, not by its file name.
            this.cursor = mContext.getContentResolver().query(contentUri, projection, "mime_type=? AND _data like ?", new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension(this.officeExtensions[0]), "%" + this.searchTerm + "%"}, null);
        } else {
            this.cursor = mContext.getContentResolver().query(contentUri, projection, "mime_type=?", new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension(this.officeExtensions[0])}, null);
        }
        if (this.cursor != null) {
            count = this.cursor.getCount();
            while (this.cursor.moveToNext()) {
                // buildFileFromCursor reads the current row of the shared cursor field, so it must
                // be called while this query's cursor is still open.
                this.officeFiles.add(buildFileFromCursor(11));
            }
            this.cursor.close();
        } else {
            count = 0;
        }
        if (this.searchMode) {
            this.cursor = mContext.getContentResolver().query(contentUri, projection, "mime_type=? AND _data like ?", new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension(this.officeExtensions[1]), "%" + this.searchTerm + "%"}, null);
        } else {
            this.cursor = mContext.getContentResolver().query(contentUri, projection, "mime_type=?", new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension(this.officeExtensions[1])}, null);
        }
        if (this.cursor != null) {
            count += this.cursor.getCount();
            while (this.cursor.moveToNext()) {
                this.officeFiles.add(buildFileFromCursor(11));
            }
            this.cursor.close();
        }
        if (this.searchMode) {
            this.cursor = mContext.getContentResolver().query(contentUri, projection, "mime_type=? AND _data like ?", new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension(this.officeExtensions[2]), "%" + this.searchTerm + "%"}, null);
        } else {
            this.cursor = mContext.getContentResolver().query(contentUri, projection, "mime_type=?", new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension(this.officeExtensions[2])}, null);
        }
        if (this.cursor != null) {
            count += this.cursor.getCount();
            while (this.cursor.moveToNext()) {
                // ppt and pptx both map to type 12.
                this.officeFiles.add(buildFileFromCursor(12));
            }
            this.cursor.close();
        }
        if (this.searchMode) {
            this.cursor = mContext.getContentResolver().query(contentUri, projection, "mime_type=? AND _data like ?", new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension(this.officeExtensions[3]), "%" + this.searchTerm + "%"}, null);
        } else {
            this.cursor = mContext.getContentResolver().query(contentUri, projection, "mime_type=?", new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension(this.officeExtensions[3])}, null);
        }
        if (this.cursor != null) {
            count += this.cursor.getCount();
            while (this.cursor.moveToNext()) {
                this.officeFiles.add(buildFileFromCursor(12));
            }
            this.cursor.close();
        }
        if (this.searchMode) {
            this.cursor = mContext.getContentResolver().query(contentUri, projection, "mime_type=? AND _data like ?", new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension(this.officeExtensions[4]), "%" + this.searchTerm + "%"}, null);
        } else {
            this.cursor = mContext.getContentResolver().query(contentUri, projection, "mime_type=?", new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension(this.officeExtensions[4])}, null);
        }
        if (this.cursor != null) {
            int count2 = count + this.cursor.getCount();
            while (this.cursor.moveToNext()) {
                // xls files get type 13.
                this.officeFiles.add(buildFileFromCursor(13));
            }
            this.cursor.close();
        }
        return 5;
    }

    /**
     * Three MIME-type queries: txt gets type 6, csv gets 7 and xml gets 8. They are appended in
     * that order and returns code 6.
     */
    private int loadTextFiles() {
        int count;
        ContentResolver contentResolver = mContext.getContentResolver();
        Uri contentUri = MediaStore.Files.getContentUri("external");
        this.textFiles = new ArrayList<>();
        String[] projection = MediaProjections.fileProjection;
        if (this.searchMode) {
            this.cursor = mContext.getContentResolver().query(contentUri, projection, "mime_type=? AND _data like ?", new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension(this.textExtensions[0]), "%" + this.searchTerm + "%"}, null);
        } else {
            this.cursor = contentResolver.query(contentUri, projection, "mime_type=?", new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension(this.textExtensions[0])}, null);
        }
        if (this.cursor != null) {
            count = this.cursor.getCount();
            while (this.cursor.moveToNext()) {
                this.textFiles.add(buildFileFromCursor(6));
            }
            this.cursor.close();
        } else {
            count = 0;
        }
        if (this.searchMode) {
            this.cursor = mContext.getContentResolver().query(contentUri, projection, "mime_type=? AND _data like ?", new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension(this.textExtensions[1]), "%" + this.searchTerm + "%"}, null);
        } else {
            this.cursor = contentResolver.query(contentUri, projection, "mime_type=?", new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension(this.textExtensions[1])}, null);
        }
        if (this.cursor != null) {
            count += this.cursor.getCount();
            while (this.cursor.moveToNext()) {
                this.textFiles.add(buildFileFromCursor(7));
            }
            this.cursor.close();
        }
        if (this.searchMode) {
            this.cursor = mContext.getContentResolver().query(contentUri, projection, "mime_type=? AND _data like ?", new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension(this.textExtensions[2]), "%" + this.searchTerm + "%"}, null);
        } else {
            this.cursor = contentResolver.query(contentUri, projection, "mime_type=?", new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension(this.textExtensions[2])}, null);
        }
        if (this.cursor != null) {
            int count2 = count + this.cursor.getCount();
            while (this.cursor.moveToNext()) {
                this.textFiles.add(buildFileFromCursor(8));
            }
            this.cursor.close();
        }
        return 6;
    }

    /**
     * Two queries, zip then rar, each sorted by date added, newest first. Items get types 9 and
     * 10, and it returns code 10.
     */
    private int loadArchives() {
        int count;
        ContentResolver contentResolver = mContext.getContentResolver();
        Uri contentUri = MediaStore.Files.getContentUri("external");
        String[] projection = MediaProjections.fileProjection;
        this.archiveFiles = new ArrayList<>();
        if (this.searchMode) {
            this.cursor = mContext.getContentResolver().query(contentUri, projection, "mime_type=? AND _data like ?", new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension(this.archiveExtensions[0]), "%" + this.searchTerm + "%"}, "date_added DESC");
        } else {
            this.cursor = contentResolver.query(contentUri, projection, "mime_type=?", new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension(this.archiveExtensions[0])}, "date_added DESC");
        }
        if (this.cursor != null) {
            count = this.cursor.getCount();
            while (this.cursor.moveToNext()) {
                this.archiveFiles.add(buildFileFromCursor(9));
            }
            this.cursor.close();
        } else {
            count = 0;
        }
        if (this.searchMode) {
            this.cursor = mContext.getContentResolver().query(contentUri, projection, "mime_type=? AND _data like ?", new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension(this.archiveExtensions[1]), "%" + this.searchTerm + "%"}, "date_added DESC");
        } else {
            this.cursor = contentResolver.query(contentUri, projection, "mime_type=?", new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension(this.archiveExtensions[1])}, "date_added DESC");
        }
        if (this.cursor != null) {
            int count2 = count + this.cursor.getCount();
            while (this.cursor.moveToNext()) {
                this.archiveFiles.add(buildFileFromCursor(10));
            }
            this.cursor.close();
        }
        return 10;
    }

    /**
     * One MediaStore query for the PDF MIME type, sorted by date added, newest first. Each row
     * becomes a type 5 item, and it returns code 8.
     */
    private int loadPdfs() {
        this.pdfFiles = new ArrayList<>();
        String[] projection = MediaProjections.fileProjection;
        String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(this.pdfExtensions[0]);
        String[] selectionArgs = {mimeTypeFromExtension};
        if (this.searchMode) {
            this.cursor = mContext.getContentResolver().query(MediaStore.Files.getContentUri("external"), projection, "mime_type=? AND _data like ? ", new String[]{mimeTypeFromExtension, "%" + this.searchTerm + "%"}, "date_added DESC");
        } else if (!(mContext == null || MediaStore.Files.getContentUri("external") == null)) {
            this.cursor = mContext.getContentResolver().query(MediaStore.Files.getContentUri("external"), projection, "mime_type=?", selectionArgs, "date_added DESC");
        }
        if (this.cursor != null) {
            while (this.cursor.moveToNext()) {
                this.pdfFiles.add(buildFileFromCursor(5));
            }
            this.cursor.close();
        }
        return 8;
    }

    /**
     * Builds an item from the current row of the shared cursor. fileProjection must contain every
     * column read here, or getColumnIndexOrThrow throws IllegalArgumentException.
     */
    private MediaItem buildFileFromCursor(int itemType) {
        MediaItem mediaItem = new MediaItem();
        mediaItem.setMediaType(itemType);
        mediaItem.setTitle(this.cursor.getString(this.cursor.getColumnIndexOrThrow("title")));
        mediaItem.setPath(this.cursor.getString(this.cursor.getColumnIndexOrThrow("_data")));
        mediaItem.setSize(this.cursor.getLong(this.cursor.getColumnIndexOrThrow("_size")));
        // date_added is converted from seconds to milliseconds, while date_modified stays in
        // seconds.
        mediaItem.setDateAdded(this.cursor.getLong(this.cursor.getColumnIndexOrThrow("date_added")) * 1000);
        mediaItem.setDateModified(this.cursor.getLong(this.cursor.getColumnIndexOrThrow("date_modified")));
        mediaItem.setMimeType(this.cursor.getString(this.cursor.getColumnIndexOrThrow("mime_type")));

        return mediaItem;
    }

    /**
     * Lists the public Downloads directory one level deep. Subfolders come back as items too,
     * typed by FileUtils. Any exception is logged and keeps the items built so far. It returns
     * code 11.
     */
    private int loadDownloads() {
        this.downloadFiles = new ArrayList<>();
        try {
            String absolutePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            File[] listFiles = new File(absolutePath).listFiles();
            if (listFiles != null) {
                for (File file : listFiles) {
                    MediaItem mediaItem = new MediaItem();
                    // FileUtils decides the type, and 4 means APK here, the same as in the other
                    // loaders.
                    int mediaType = FileUtils.getMediaType(file);
                    mediaItem.setMediaType(mediaType);
                    mediaItem.setPath(file.getAbsolutePath());
                    mediaItem.setTitle(file.getName());
                    mediaItem.setMimeType(FileUtils.getMimeType(new File(mediaItem.getPath())));
                    mediaItem.setSize(new File(mediaItem.getPath()).length());
                    mediaItem.setDateAdded(new File(mediaItem.getPath()).lastModified());
                    if (mediaType == 4) {
                        // APK entries get their package name and ApplicationInfo when parsing
                        // succeeds, and are still kept when it fails.
                        PackageInfo packageArchiveInfo = mContext.getPackageManager().getPackageArchiveInfo(mediaItem.getPath(), 0);
                        if (packageArchiveInfo != null) {
                            mediaItem.setFolderName(packageArchiveInfo.packageName);
                            packageArchiveInfo.applicationInfo.sourceDir = mediaItem.getPath();
                            packageArchiveInfo.applicationInfo.publicSourceDir = mediaItem.getPath();
                            mediaItem.setApplicationInfo(packageArchiveInfo.applicationInfo);
                        }
                    }
                    this.downloadFiles.add(mediaItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 11;
    }

    /**
     * Measures the partition that holds the primary external storage root and formats it as
     * "used/total#percent". It returns code 12.
     */
    private int loadInternalStorageInfo() {
        File file = new File(storageRootPath);
        long totalSpace = file.getTotalSpace();
        // Worked example: total 64 GiB and free 16 GiB give used 48 GiB, so the string is "48.00
        // GB/64.00 GB#75".
        long usedSpace = totalSpace - file.getFreeSpace();
        this.internalStorageInfo = formatSize(usedSpace) + "/" + formatSize(file.getTotalSpace());
        // The percent is truncated, not rounded. A total of 0 makes the float division NaN, which
        // casts to 0.
        this.internalStorageInfo += "#" + ((int) ((((float) usedSpace) / ((float) totalSpace)) * 100.0f));
        return 12;
    }

    /**
     * Finds a removable volume from the mount table, falls back to the SECONDARY_STORAGE
     * environment variable, and formats it as "path@used/total#percent". Every exception is
     * swallowed, so failure leaves the previous info string. It returns code 13.
     */
    private int loadExternalStorageInfo() {
        try {
            HashSet<String> storageVolumes = findStorageVolumes();
            int size = storageVolumes.size();
            Object[] array = storageVolumes.toArray();
            // The loop keeps only the last path in HashSet iteration order, which is not defined,
            // so one of several volumes is picked.
            for (int i = 0; i < size; i++) {
                this.externalStoragePath = (String) array[i];
            }
            if (this.externalStoragePath != null) {
                File file = new File(this.externalStoragePath);
                if (!file.exists()) {
                    // Used only when the mount-table path does not exist. If the variable is
                    // unset, file still points to the missing path and the next check skips the
                    // calculation.
                    this.externalStoragePath = System.getenv("SECONDARY_STORAGE");
                    if (this.externalStoragePath != null) {
                        file = new File(this.externalStoragePath);
                    }
                }
                if (file.exists()) {
                    long totalSpace = file.getTotalSpace();
                    long usedSpace = totalSpace - file.getFreeSpace();
                    this.externalStorageInfo = formatSize(usedSpace) + "/" + formatSize(file.getTotalSpace());
                    this.externalStorageInfo += "#" + ((int) ((((float) usedSpace) / ((float) totalSpace)) * 100.0f));
                    // The path is put first, before an "@", so the UI can split the volume
                    // location from the usage figures.
                    this.externalStorageInfo = this.externalStoragePath + "@" + this.externalStorageInfo;
                }
            }
        } catch (Exception e) {
        }
        return 13;
    }


    /**
     * Counts the entries in a media images folder under the directory FileUtils returns and stores
     * the count in its field. It returns code 9.
     */
    private int countWhatsAppImages() {
        String whatsAppDirectory = FileUtils.getWhatsAppDirectory();
        String imagesPath = whatsAppDirectory + "/Media/WhatsApp Images/";
        String sentPath = imagesPath + "Sent";
        File file = new File(imagesPath);
        if (file.exists() && file.listFiles() != null) {
            // listFiles counts subfolders as well as files, so subfolders raise the count.
            this.whatsAppImageCount = file.listFiles().length;
            File sentFolder = new File(sentPath);
            if (sentFolder.exists()) {
                // The Sent subfolder is one of the listed entries, so one is subtracted when it
                // exists. A folder holding ten images and Sent reports 10.
                this.whatsAppImageCount--;
            }
        }
        return 9;
    }


    /**
     * Formats a byte count with the largest unit it exceeds.
     *
     * @param size file size in bytes
     * @return the formatted size
     */
    public String formatSize(long size) {
        // Tries units from largest to smallest and uses the first one the size strictly exceeds.
        // For 1536 bytes, 1024^1 is the first power below it, which gives "1.50 Kb".
        for (int i = sizeUnits.length - 1; i >= 0; i--) {
            double p = Math.pow(1024.0d, (double) i);
            // The strict comparison means exactly 1024 bytes is not above 1024^1, so it falls to
            // the unit below and formats as "1024.00 Bytes".
            if (((double) size) > p) {
                return String.format(Locale.getDefault(), "%3.2f %s", new Object[]{Double.valueOf(((double) size) / p), sizeUnits[i]});
            }
        }
        // Reached only for sizes of 1 or less, such as 0 or 1, which come back as the bare number
        // with no unit.
        return Long.toString(size);
    }


    // method to find external Storage path
    public static HashSet<String> findStorageVolumes() {
        // Runs the mount command and collects mount points of read-write vold filesystems as a
        // set. A failure to run or read is logged, which leaves an empty set.
        String mountOutput = "";
        HashSet<String> volumes = new HashSet<>();
        try {
            // redirectErrorStream merges stderr into the read stream, so error text is parsed like
            // mount output.
            Process process = new ProcessBuilder(new String[0]).command("mount").redirectErrorStream(true).start();
            // The process is waited on before any output is read, so all output is read only after
            // it exits.
            process.waitFor();
            InputStream inputStream = process.getInputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                // Each chunk is decoded with the platform default charset and appended to the
                // output string.
                mountOutput = mountOutput + new String(buffer, 0, read);
            }
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (String line : mountOutput.split("\n")) {
            // Skips asec lines and keeps lines that, ignoring case, mention vold, then one of the
            // listed filesystem types, then rw, in that order.
            if (!line.toLowerCase(Locale.US).contains("asec") && line.matches("(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*")) {
                for (String token : line.split(" ")) {
                    // Only tokens that are paths and don't contain vold are kept. A line
                    // "/dev/block/vold/x /mnt/sd vfat rw" yields only "/mnt/sd".
                    if (token.startsWith("/") && !token.toLowerCase(Locale.US).contains("vold")) {
                        volumes.add(token);
                    }
                }
            }
        }
        return volumes;
    }


    /**
     * Clears the search results, walks storage from the root with SearchBuilder, then reads the
     * stored rows back from SearchResultsProvider, newest first. It returns code 4.
     */
    private int searchApks(String searchTerms) {
        SearchBuilder searchBuilder = new SearchBuilder(mContext);
        searchBuilder.setContentUri(SearchResultsProvider.CONTENT_URI);
        searchBuilder.setQuery(searchTerms);
        File startDirectory;
        // When no storage root path is known, the walk starts at the filesystem root instead.
        if (storageRootPath != null) {
            startDirectory = new File(storageRootPath);
        } else {
            startDirectory = new File("/");
        }
        // Clearing first stops the provider from mixing rows from an earlier walk with this one.
        searchBuilder.clearResults();
        searchBuilder.setStartDirectory(startDirectory);
        // The walk finishes on the worker thread before the provider is queried, so the read-back
        // sees every stored match.
        searchBuilder.searchDirectory(startDirectory);
        String[] columns = new String[]{"NAME", "PATH"};
        Cursor resultCursor = mContext.getContentResolver().query(SearchResultsProvider.CONTENT_URI, columns, null, null, "_id DESC");
        // The list is filled here and set on the field when complete, so a code 14 callback still
        // pending from loadApps never reads a half-filled list.
        List<MediaItem> apkList = new ArrayList<>();
        if (resultCursor != null) {
            while (resultCursor.moveToNext()) {
                MediaItem mediaItem = new MediaItem();
                mediaItem.setMediaType(4);
                mediaItem.setTitle(resultCursor.getString(0));
                mediaItem.setPath(resultCursor.getString(1));
                mediaItem.setMimeType("application/vnd.android.package-archive");
                mediaItem.setSize(new File(mediaItem.getPath()).length());
                mediaItem.setDateAdded(new File(mediaItem.getPath()).lastModified());
                PackageInfo packageInfo = mContext.getPackageManager().getPackageArchiveInfo(resultCursor.getString(1), 0);
                // Unlike loadApps, unparseable archives are still listed here, only without a
                // package name or ApplicationInfo.
                if (packageInfo != null) {
                    mediaItem.setFolderName(packageInfo.packageName);
                    packageInfo.applicationInfo.sourceDir = mediaItem.getPath();
                    packageInfo.applicationInfo.publicSourceDir = mediaItem.getPath();
                    mediaItem.setApplicationInfo(packageInfo.applicationInfo);
                }
                apkList.add(mediaItem);
            }
            resultCursor.close();
        }
        apps = apkList;
        return 4;
    }

    /**
     * Starts the task with a single request code, so code 1003, which needs a second parameter,
     * cannot be started through this method.
     */
    public void startTask(int code) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // On Honeycomb and later the thread-pool executor lets this task run alongside other
            // AsyncTasks instead of waiting behind them.
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{Integer.valueOf(code)});
            return;
        }
        // Older platforms run AsyncTasks on a shared pool by default, so plain execute is used
        // there.
        execute(new Integer[]{Integer.valueOf(code)});
    }
}

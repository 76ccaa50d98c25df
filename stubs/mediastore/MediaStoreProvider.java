package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Android's media store (authority "media"), which Robolectric does not have.
 * Test class path only. One in-memory SQLite "files" table as on a device, with media_type telling
 * images (1), audio (2) and video (3) apart, plus the audio albums table (album_art).
 * URIs: content://media/VOLUME/{images,video,audio}/media[/#], .../audio/albums[/#], .../file[/#].
 * insert fills the columns the media scanner would (name, title, bucket, dates, size) from _data
 * when they are not given, and notifies the inserted row's uri so ContentObservers fire.
 * Register in a test: Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
public class MediaStoreProvider extends ContentProvider {
    private static final int IMAGES = 1, AUDIO = 2, VIDEO = 3, FILES = 4, ALBUMS = 5, ROW = 10;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The leading * accepts any volume name, and nothing afterwards reads it, so every volume
        // shares the same tables in this stub; on a device, the internal and external volumes are
        // kept apart.
        MATCHER.addURI("media", "*/images/media", IMAGES);
        MATCHER.addURI("media", "*/images/media/#", IMAGES + ROW);
        MATCHER.addURI("media", "*/audio/media", AUDIO);
        MATCHER.addURI("media", "*/audio/media/#", AUDIO + ROW);
        MATCHER.addURI("media", "*/video/media", VIDEO);
        MATCHER.addURI("media", "*/video/media/#", VIDEO + ROW);
        MATCHER.addURI("media", "*/file", FILES);
        MATCHER.addURI("media", "*/file/#", FILES + ROW);
        MATCHER.addURI("media", "*/audio/albums", ALBUMS);
        MATCHER.addURI("media", "*/audio/albums/#", ALBUMS + ROW);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, media_type INTEGER,"
                        + " _data TEXT, _display_name TEXT, title TEXT, mime_type TEXT, _size INTEGER,"
                        + " date_added INTEGER, date_modified INTEGER, datetaken INTEGER, bucket_id INTEGER,"
                        + " bucket_display_name TEXT, duration INTEGER, artist TEXT, album TEXT, album_id INTEGER,"
                        + " is_music INTEGER, width INTEGER, height INTEGER)");
                db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY AUTOINCREMENT, album TEXT, artist TEXT,"
                        + " album_art TEXT, numsongs INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static int match(Uri uri) {
        int code = MATCHER.match(uri);
        if (code == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown media uri " + uri);
        }
        return code;
    }

    /** Selection limited to the uri's kind (and row), followed by the caller's own. */
    private static String where(int code, String selection) {
        int kind = code % ROW;
        String w = kind == FILES || kind == ALBUMS ? "1" : "media_type=?";
        if (code > ROW) {
            w += " AND _id=?";
        }
        return selection == null || selection.isEmpty() ? w : w + " AND (" + selection + ")";
    }

    /** The arguments of where's own terms, then the caller's. */
    private static String[] args(int code, Uri uri, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        if (code % ROW != FILES && code % ROW != ALBUMS) {
            args.add(String.valueOf(code % ROW));
        }
        if (code > ROW) {
            args.add(uri.getLastPathSegment());
        }
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        return args.toArray(new String[0]);
    }

    private static String table(int code) {
        return code % ROW == ALBUMS ? "albums" : "files";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int code = match(uri);
        Cursor c = helper.getReadableDatabase().query(table(code), projection, where(code, selection),
                args(code, uri, selectionArgs), null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = match(uri);
        ContentValues v = new ContentValues(values);
        if (code % ROW != ALBUMS && code % ROW != FILES) {
            v.put("media_type", code % ROW);
        }
        String data = v.getAsString("_data");
        if (data != null && code % ROW != ALBUMS) {
            File f = new File(data);
            long now = System.currentTimeMillis() / 1000;
            String name = f.getName();
            putIfAbsent(v, "_display_name", name);
            putIfAbsent(v, "title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            File parent = f.getParentFile();
            if (parent != null) {
                putIfAbsent(v, "bucket_id", parent.getAbsolutePath().toLowerCase().hashCode());
                putIfAbsent(v, "bucket_display_name", parent.getName());
            }
            putIfAbsent(v, "date_added", now);
            putIfAbsent(v, "date_modified", f.exists() ? f.lastModified() / 1000 : now);
            putIfAbsent(v, "datetaken", v.getAsLong("date_added") * 1000);
            putIfAbsent(v, "_size", f.length());
            if (code % ROW == AUDIO) {
                putIfAbsent(v, "is_music", 1);
            }
        }
        long id = helper.getWritableDatabase().insert(table(code), null, v);
        if (id < 0) {
            return null;
        }
        Uri row = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    private static void putIfAbsent(ContentValues v, String key, Object value) {
        if (!v.containsKey(key)) {
            if (value instanceof Long) {
                v.put(key, (Long) value);
            } else if (value instanceof Integer) {
                v.put(key, (Integer) value);
            } else {
                v.put(key, (String) value);
            }
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int code = match(uri);
        // This stub removes only the database rows; the device media store also deletes the file
        // named in _data for each media row it removes.
        int n = helper.getWritableDatabase().delete(table(code), where(code, selection), args(code, uri, selectionArgs));
        if (n > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = match(uri);
        int n = helper.getWritableDatabase().update(table(code), values, where(code, selection), args(code, uri, selectionArgs));
        if (n > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return n;
    }

    @Override
    public String getType(Uri uri) {
        // This stub always returns null, unlike the device media store, which reports a MIME type
        // for its collection and item uris.
        return null;
    }
}

/*
 * A caller sets the uri, the query and the start directory, clears old results, then calls
 * searchDirectory on the start folder. setQuery has to come before the search, since the match
 * reads query. setStartDirectory resets the visited set, so each search starts fresh. Matches are
 * inserted one row at a time through the content resolver as they are found.
 */
package com.cytezo.shareall_pro.fmanager.search;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Walks a folder tree and stores every file whose name contains the query in the results provider
 * at the content uri. The walk does not leave the start directory and enters each folder once, so
 * a link to a folder above it or to one already searched is not followed.
 */
public class SearchBuilder {
    private final Context mContext;
    private Uri contentUri;
    private String query;
    private String startPath;
    /**
     * Canonical paths of folders already entered; it starts with the start folder itself, so a
     * link back to it is not searched twice.
     */
    private final Set<String> visited = new HashSet<>();

    public SearchBuilder(Context context) {
        this.mContext = context;
    }

    public void setContentUri(Uri contentUri) {
        this.contentUri = contentUri;
    }

    /**
     * Names are matched without regard to case, so ".apk" also finds "Game.APK".
     */
    public void setQuery(String query) {
        this.query = query.toLowerCase(Locale.US);
    }

    /**
     * Removes the results of the previous search.
     */
    public void clearResults() {
        mContext.getContentResolver().delete(contentUri, null, null);
    }

    public void setStartDirectory(File startDirectory) {
        this.startPath = canonicalPath(startDirectory);
        // Clearing first keeps folders from the last search out of this one. A start folder whose
        // canonical path cannot be read leaves startPath null, which turns off the limits in
        // isUnderStart.
        visited.clear();
        visited.add(startPath);
    }

    /**
     * Stores the matching files of this folder, then searches each subfolder the same way. A
     * folder that cannot be listed is skipped.
     */
    public void searchDirectory(File directory) {
        File[] children = directory.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Folders are told apart before names are matched, so a folder whose name matches is
            // never stored.
            if (child.isDirectory()) {
                if (isUnderStart(child)) {
                    searchDirectory(child);
                }
            } else if (child.getName().toLowerCase(Locale.US).contains(query)) {
                ContentValues values = new ContentValues();
                values.put("NAME", child.getName());
                values.put("PATH", child.getAbsolutePath());
                mContext.getContentResolver().insert(contentUri, values);
            }
        }
    }

    /**
     * A folder whose real path lies outside the start directory, or was searched already, is left
     * out. With no start directory set, every folder is searched.
     */
    private boolean isUnderStart(File directory) {
        if (startPath == null) {
            return true;
        }
        String path = canonicalPath(directory);
        // The trailing separator keeps out a sibling with a longer name: a start of /sdcard/Down
        // does not take in /sdcard/Downloads.
        String prefix = startPath.endsWith(File.separator) ? startPath : startPath + File.separator;
        // visited.add comes last and returns false for a path seen before, so a folder is only
        // recorded once it passes the prefix test. A folder whose canonical path cannot be read is
        // skipped.
        return path != null && path.startsWith(prefix) && visited.add(path);
    }

    private static String canonicalPath(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            // Returns null on failure, and the callers treat that as no path.
            return null;
        }
    }
}

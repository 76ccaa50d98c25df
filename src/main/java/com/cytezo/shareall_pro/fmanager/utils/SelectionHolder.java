/*
 * An eagerly created singleton that holds one selected item, either a MediaItem or an AppInfo
 * backup. Each setter clears the other field, so at most one is non-null at a time, and a getter
 * returns null for whichever kind was not set last.
 */
package com.cytezo.shareall_pro.fmanager.utils;

import com.cytezo.shareall_pro.fmanager.MediaItem;
import com.cytezo.shareall_pro.fmanager.appsbackup.AppInfo;

public class SelectionHolder {
    private static SelectionHolder INSTANCE = new SelectionHolder();

    private MediaItem selectedFile;
    private AppInfo selectedBackup;

    public static SelectionHolder getInstance() {
        return INSTANCE;
    }

    private SelectionHolder() {
    }

    public MediaItem getSelectedFile() {
        return selectedFile;
    }

    public void setSelectedFile(MediaItem selectedFile) {
        this.selectedBackup = null;
        this.selectedFile = selectedFile;
    }

    public AppInfo getSelectedBackup() {
        return selectedBackup;
    }

    public void setSelectedBackup(AppInfo selectedBackup) {
        this.selectedFile = null;
        this.selectedBackup = selectedBackup;
    }
}

/*
 * Receives the list of APKs that ExtractApkTask has copied.
 */
package com.cytezo.shareall_pro.fmanager.appsbackup;

import java.util.List;

public interface ExtractCallback {
    void onItemsReady(List<AppInfo> items);
}

/*
 * Lets File.listFiles keep only names ending in .apk, case-sensitively.
 */
package com.cytezo.shareall_pro.fmanager.appsbackup;

import java.io.File;
import java.io.FilenameFilter;

final class ApkScanFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(".apk");
    }
}

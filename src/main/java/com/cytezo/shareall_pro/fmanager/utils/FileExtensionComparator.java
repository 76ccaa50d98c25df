/*
 * Orders files by extension, ignoring case, with name as the tie-breaker; folders are passed to
 * FileNameComparator, so they keep its folders-first, by-name order.
 */
package com.cytezo.shareall_pro.fmanager.utils;

import java.io.File;

public class FileExtensionComparator extends FileNameComparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareFiles((File) o1, (File) o2);
    }

    @Override
    public int compareFiles(File f1, File f2) {
        int res = 0;
        boolean f1Direcory = f1.isDirectory();
        boolean f2Directory = f2.isDirectory();
        if (f1Direcory || f2Directory) {
            res = super.compareFiles(f1, f2);
        } else {
            // A file without an extension gets an empty string, so it sorts before every file that
            // has one.
            String ext1 = FileUtils.getExtension(f1);
            String ext2 = FileUtils.getExtension(f2);
            // Extensions that differ only in case count as the same, so the name breaks the tie.
            if (ext1.equalsIgnoreCase(ext2)) {
                res = super.compareFiles(f1, f2);
            } else {
                res = ext1.compareToIgnoreCase(ext2);
            }
        }
        return res;
    }

}

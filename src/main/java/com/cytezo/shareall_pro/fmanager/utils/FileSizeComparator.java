/*
 * Orders files from largest to smallest, breaking equal sizes by name; any pair that involves a
 * folder uses FileNameComparator, so folders stay first and in name order.
 */
package com.cytezo.shareall_pro.fmanager.utils;

import java.io.File;

public class FileSizeComparator extends FileNameComparator {
    private final boolean reverseOrder;

    public FileSizeComparator() {
        this.reverseOrder = false;
    }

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
            // A larger length returns -1, so bigger files come earlier; for example 5000 bytes
            // sorts before 200 bytes.
            if (f1.length() > f2.length()) res = -1;
            else if (f1.length() < f2.length()) res = 1;
            else res = super.compareFiles(f1, f2);
        }
        return res;
    }
}

/*
 * Sorts folders before files and orders each group by name, ignoring case; for example "docs/"
 * sorts before "a.txt", and "B.txt" sorts after "a.txt".
 */
package com.cytezo.shareall_pro.fmanager.utils;

import java.io.File;
import java.util.Comparator;

public class FileNameComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareFiles((File) o1, (File) o2);
    }

    public int compareFiles(File f1, File f2) {
        int res = 0;
        boolean f1Direcory = f1.isDirectory();
        boolean f2Directory = f2.isDirectory();
        if (f1Direcory || f2Directory) {
            // Reached only when at least one side is a folder: two folders compare by name, and a
            // mixed pair puts the folder first.
            if (f1.isDirectory() == f2.isDirectory()) {
                res = f1.getName().compareToIgnoreCase(f2.getName());
            } else {
                res = f1.isDirectory() ? -1 : 1;
            }
        } else {
            res = f1.getName().compareToIgnoreCase(f2.getName());
        }
        return res;
    }
}

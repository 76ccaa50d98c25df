/*
 * Accepts a directory entry only when its name ends with .apk.
 */
package com.cytezo.shareall_pro.activity;

import java.io.File;
import java.io.FilenameFilter;

final class ApkFilter implements FilenameFilter {
	@Override
	public boolean accept(File dir, String name) {
		return name.endsWith(".apk");
	}
}

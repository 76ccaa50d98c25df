/*
 * Finds the apps that can open a local file. It builds an ACTION_VIEW intent from the file's URI
 * and the MIME type that FileUtils gives, asks the package manager which activities resolve that
 * intent, and can return the first icon among them that loads.
 */
package com.cytezo.shareall_pro.fmanager.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;
import java.util.List;

public class FileViewerUtils {
	public static Intent createViewIntent(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), FileUtils.getMimeType(file));
		return intent;
	}

	public static List<ResolveInfo> queryViewers(File file, Context context) {
		return queryActivities(createViewIntent(file), context);
	}

	public static List<ResolveInfo> queryActivities(Intent intent,
			Context context) {
		// A flags value of 0 applies no filter such as MATCH_DEFAULT_ONLY, so the list can hold
		// activities that take no implicit launch.
		return context.getPackageManager().queryIntentActivities(
				intent, 0);
	}

	public static Drawable loadViewerIcon(File file, Context context) {
		List<ResolveInfo> appList = queryViewers(file, context);
		PackageManager pm = context.getPackageManager();
		for (ResolveInfo appInfo : appList) {
			Drawable icon = appInfo.loadIcon(pm);
			if (icon != null) {
				return icon;
			}
		}
		// Null when no activity resolves the file or when no resolved activity gives an icon.
		return null;
	}
}

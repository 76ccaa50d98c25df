/*
 * Stateless helpers: nothing is kept between calls, and each method takes everything it needs as
 * arguments.
 */
package com.cytezo.shareall_pro.fmanager.appsbackup;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;

/**
 * Static helpers for the backup screens: package checks, icon conversion and starting the
 * system installer for a backed-up APK.
 */
public class ApkInstaller {

	/**
	 * Joins the permission names with '#', the separator AppInfoCacheDb.readAppInfo splits on.
	 */
	public static StringBuffer joinPermissions(String[] permissions) {
		StringBuffer buffer = new StringBuffer("");
		// No separator goes before the first name, so {"A","B","C"} gives "A#B#C" and an empty
		// array gives an empty buffer.
		for (int i = 0; i < permissions.length; i++) {
			if (i > 0)
				buffer.append('#');
			buffer.append(permissions[i]);
		}
		return buffer;
	}

	/**
	 * A BitmapDrawable gives its own bitmap; any other drawable is drawn onto a new bitmap of its
	 * intrinsic size (at least 1x1).
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable
				&& ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable without an intrinsic size reports -1, which Math.max lifts to 1 so
		// createBitmap gets a valid size.
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			// Flags 0 asks for no extra detail; only whether the lookup throws matters.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isSystemApp(PackageInfo pInfo) {
		// Tests only the FLAG_SYSTEM bit of the application flags; all other bits are ignored.
		return (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	/**
	 * Hands the APK file to the package installer.
	 */
	public static void installApk(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Tagged with the APK MIME type so the system package installer picks up the intent. No
		// task flag is added, so context should be an activity.
		intent.setDataAndType(Uri.fromFile(new File(path)),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}

/*
 * Holds the details of one app or stored APK: package, label, icon, version, requested
 * permissions, file path and size, install time and status flags. AppInfoCacheDb fills it from a
 * PackageInfo or from a cached row, and AppBackupAdapter reads it to draw a row. Two setters keep
 * derived fields in step: setSize updates sizeText, and setAppIcon wraps the bitmap in a drawable.
 */
package com.cytezo.shareall_pro.fmanager.appsbackup;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.cytezo.shareall_pro.fmanager.utils.FileUtils;

import java.io.Serializable;

public class AppInfo implements Serializable {

	/**
	 * Starts empty and is replaced only when setPermissions receives a non-null array. A package
	 * that requests no permissions therefore keeps an empty buffer, never null.
	 */
	private StringBuffer permissions = new StringBuffer("");
	private String packageName;
	private String appName;
	private Bitmap appIcon;
	private Drawable appIconDrawable;
	private int versionCode;
	private String[] permissionArray;
	private boolean enabled;
	private String sizeText;
	private String path;
	private boolean pending;
	private boolean installed;
	private boolean systemApp;
	private boolean backedUp;
	private long size;
	private long installedDate;

	/**
	 * Strings start empty and flags false. versionCode and installedDate keep Java's default of 0
	 * until set.
	 */
	public AppInfo(String packageName) {

		this.packageName = packageName;
		this.appName = "";
		this.appIcon = null;
		this.appIconDrawable = null;
		this.enabled = false;
		this.sizeText = "";
		this.size = 0l;
		this.path = "";
		this.pending = false;
		this.installed = false;
		this.backedUp = false;
		this.systemApp = false;
	}

	public Bitmap getAppIcon() {
		return appIcon;
	}	

	public String getAppName() {
		return appName;
	}

	public void setSize(long size) {
		this.size = size;
		// sizeText changes only here, so assigning size any other way would leave the two out of
		// step.
		this.sizeText = FileUtils.formatSize(size);
	}

	public String getPackageName() {
		return packageName;
	}

	public String getPath() {
		return path;
	}

	public boolean isInstalled() {
		return installed;
	}

	public boolean isSystemApp() {
		return systemApp;
	}

	public boolean isBackedUp() {
		return backedUp;
	}
	
	public void setInstalled(boolean installed) {
		this.installed = installed;
	}

	public void setSystemApp(boolean systemApp) {
		this.systemApp = systemApp;
	}

	public void setBackedUp(boolean backedUp) {
		this.backedUp = backedUp;
	}

	public void setAppIcon(Bitmap appIcon) {
		this.appIcon = appIcon;
		// The drawable is rebuilt on every call and wraps the same bitmap, including a null one.
		this.appIconDrawable = new BitmapDrawable(appIcon);
	}
	
	public void setPermissions(String[] permissions) {
		if (permissions != null) {
			this.permissionArray = new String[permissions.length];
			// The joined text is stored in the cache's app_permission column, and readAppInfo
			// splits it again on '#'.
			this.permissions = ApkInstaller.joinPermissions(permissions);
		}
	}

	public StringBuffer getPermissions() {
		return permissions;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setInstalledDate(long installedDate) {
		this.installedDate = installedDate;
	}

	public long getInstalledDate() {
		return installedDate;
	}

	public long getSize() {
		return size;
	}
	
	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public static String TEXT_EXTENSION = ".text";
	private static String PACKAGE_NAME_KEY = "package_name";
	private static String APP_NAME_KEY = "app_name";
	private static String VERSION_CODE_KEY = "version_code";
	private static String APP_SIZE_KEY = "app_size";
	private static String APP_PERMISSIONS_KEY = "app_permissions";
	private static String APP_INSTALLED_KEY = "app_installed";
	
}

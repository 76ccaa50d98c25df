/*
 * Caches app details in the app_info_cache SQLite table so they need not be read again from
 * PackageManager. cacheAppInfo turns a PackageInfo into an AppInfo through createAppInfo, and
 * insertApp writes it as a new row. queryApps and findByPackageName read rows back through
 * readAppInfo, which reads columns by index, so both queries must list their columns in the order
 * it expects. updateInstallStatus rewrites only the installed flag of a package's rows. All
 * callers share one instance from getInstance.
 */
package com.cytezo.shareall_pro.fmanager.appsbackup;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.BitmapFactory;

import com.cytezo.shareall_pro.fmanager.utils.ProfilePicDbHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppInfoCacheDb extends SQLiteOpenHelper {

	private Context context;
	/**
	 * Created on first use; the Context from that first call is the one kept for every later
	 * caller.
	 */
	private static AppInfoCacheDb instance = null;

	private AppInfoCacheDb(Context context) {
		// Raising the version number runs onUpgrade, which throws away every cached row.
		super(context, "app_info_cache.db", null, 1);
		this.context = context;
	}

	public static AppInfoCacheDb getInstance(final Context context) {
		if (instance == null)
			instance = new AppInfoCacheDb(context);
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Booleans are stored as INTEGER 1 or 0 and the icon as PNG bytes. Nothing makes
		// package_name unique, so caching the same package twice leaves two rows.
		db.execSQL("CREATE TABLE app_info_cache (id INTEGER PRIMARY KEY AUTOINCREMENT,package_name TEXT,app_name TEXT,app_icon BLOB,app_version INTEGER,path TEXT,size BIGINT,installed_date BIGINT,app_permission TEXT,system_app INTEGER,installed INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS app_info_cache");
		onCreate(db);
	}

	public void cacheAppInfo(final PackageInfo pInfo) {
		// Always inserts; it never updates an existing row for the same package.
		insertApp(createAppInfo(pInfo, context.getPackageManager()));
	}

	public List<AppInfo> queryApps(final boolean systemApp, final boolean installed) {

		List<AppInfo> apps = new ArrayList<AppInfo>();
		Cursor cursor = null;

		try {

			// column order must match readAppInfo()
			cursor = getReadableDatabase()
					.query("app_info_cache",
							new String[] { "package_name", "app_name",
									"app_icon", "app_version", "path", "size",
									"installed_date", "app_permission",
									"installed", "system_app" },
							"system_app" + "=?" + " AND " + "installed" + "=?",
							new String[] { systemApp ? "1" : "0",
									installed ? "1" : "0" }, null, null, null);

			// An empty result returns an empty list. Any exception is printed and the rows read so
			// far are still returned.
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {

				while (true) {

					apps.add(readAppInfo(cursor));
					if (!cursor.moveToNext())
						break;
				}				
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return apps;
	}

	public AppInfo findByPackageName(final String packageName) {

		SQLiteDatabase db = getReadableDatabase();

		// Lists the nine columns readAppInfo reads, indices 0 to 8, with system_app left out.
		Cursor cursor = db
				.query("app_info_cache",
						new String[] { "package_name", "app_name",
								"app_icon", "app_version", "path", "size",
								"installed_date", "app_permission",
								"installed" }, "package_name" + "=?",
						new String[] { packageName }, null, null, null);
		AppInfo app = null;

		if (cursor.getCount() > 0) {

			// With several matching rows, the one at the cursor's last position is returned. No
			// match returns null.
			if (cursor.moveToPosition(cursor.getCount() - 1)) {

				app = readAppInfo(cursor);
			}
		}
		cursor.close();
		return app;
	}

	public boolean updateInstallStatus(final String packageName,
			final boolean appInstalled) {
		try {
			if (packageName != null) {
				String installed = (appInstalled ? "1" : "0");
				SQLiteDatabase db = getWritableDatabase();

				ContentValues contentvaluesObj = new ContentValues();
				contentvaluesObj.put("installed", Integer.valueOf(installed));
				// Changes every row for the package. The row count is only printed, so the method
				// returns true even when nothing matched, and false only for a null package or an
				// exception.
				int rows = db.update("app_info_cache", contentvaluesObj,
						"package_name" + "=?", new String[] { packageName });
				System.out
						.println("<<<checking AppCacheDBHelper.updateAppInstallStatus() "
								+ rows);
				return true;
			}
		} catch (Exception e) {
			System.out
					.println("<<<checking AppCacheDBHelper.updateAppInstallStatus() e "
							+ e);
		}
		return false;
	}

	/**
	 * Reads indices 0 to 8 only, so system_app is never loaded and systemApp stays false in every
	 * result, even in a query that filtered on it.
	 */
	private AppInfo readAppInfo(final Cursor cursor) {

		AppInfo app = new AppInfo(cursor.getString(0));
		app.setAppName(cursor.getString(1));
		app.setAppIcon(BitmapFactory.decodeByteArray(cursor.getBlob(2), 0,
				cursor.getBlob(2).length));
		app.setVersionCode(cursor.getInt(3));
		app.setPath(cursor.getString(4));
		app.setSize(cursor.getLong(5));
		app.setInstalledDate(cursor.getLong(6));
		// A cached empty permission text splits into a one-element array holding an empty string.
		app.setPermissions(cursor.getString(7).split("#"));
		app.setInstalled(cursor.getInt(8) == 1);

		return app;
	}

	@SuppressLint("NewApi") public AppInfo createAppInfo(PackageInfo pInfo,
			PackageManager packageManager) {

		AppInfo appInfo = new AppInfo(pInfo.packageName);
		appInfo.setInstalledDate(pInfo.firstInstallTime);
		appInfo.setVersionCode(pInfo.versionCode);
		appInfo.setPermissions(pInfo.requestedPermissions);
		appInfo.setPath(pInfo.applicationInfo.publicSourceDir);
		appInfo.setAppName(packageManager.getApplicationLabel(
				pInfo.applicationInfo).toString());
		// Points the source paths at the APK file before the icon is loaded, so the icon is read
		// from that file.
		pInfo.applicationInfo.sourceDir = appInfo.getPath();
		pInfo.applicationInfo.publicSourceDir = appInfo.getPath();
		File file = new File(pInfo.applicationInfo.publicSourceDir);
		// File.length gives 0 when the file is missing or cannot be read.
		appInfo.setSize(file.length());
		appInfo.setAppIcon(ApkInstaller.drawableToBitmap(packageManager
				.getApplicationIcon(pInfo.applicationInfo)));
		appInfo.setInstalled(ApkInstaller.isAppInstalled(
				context, pInfo.packageName));
		appInfo.setSystemApp(ApkInstaller.isSystemApp(pInfo));		
		return appInfo;
	}

	public boolean insertApp(final AppInfo appInfo) {

		try {
			if (appInfo != null) {

				SQLiteDatabase db = getWritableDatabase();

				ContentValues contentvaluesObj = new ContentValues();
				contentvaluesObj.put("package_name", appInfo.getPackageName());
				contentvaluesObj.put("app_name", appInfo.getAppName());
				contentvaluesObj.put("app_icon",
						ProfilePicDbHelper.toPngBytes(appInfo.getAppIcon()));
				contentvaluesObj.put("app_version", appInfo.getVersionCode());
				contentvaluesObj.put("path", appInfo.getPath());
				contentvaluesObj.put("size", appInfo.getSize());
				contentvaluesObj
						.put("installed_date", appInfo.getInstalledDate());
				contentvaluesObj.put("app_permission", appInfo.getPermissions()
						.toString());
				// Stores 1 or 0, the same values queryApps matches with its "1" and "0" selection
				// arguments.
				contentvaluesObj.put("system_app", (appInfo.isSystemApp() ? Integer.valueOf("1")
						: Integer.valueOf("0")));
				contentvaluesObj.put("installed", (appInfo.isInstalled() ? Integer.valueOf("1")
						: Integer.valueOf("0")));
				db.insert("app_info_cache", null, contentvaluesObj);

				return true;
			}
		} catch (Exception e) {
			System.out.println("<<<checking AppCacheDBHelper.insertApp() e "
					+ e);
		}
		return false;
	}
}

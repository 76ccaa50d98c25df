/*
 * Entry screen after the terms. Its click handler maps each button id to the screen it opens. On
 * creation it starts the MediaTracker service and, if the fetch-info flag in BackupPreferences is
 * still unset, reads every installed package into AppInfoCacheDb on a plain background thread. The
 * UI thread and the loader share nothing but that cache and the flag, which the loader sets only
 * when the loop has finished.
 */
package com.cytezo.shareall_pro.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import app.pnd.mediatracker.MediaTracker;
import app.pnd.mediatracker.SettingActivity;
import com.app.share.activity.BaseActivity;
import com.app.share.activity.ReceiverDeviceActivity;
import com.cytezo.shareall_pro.R;
import com.cytezo.shareall_pro.fmanager.appsbackup.AppInfoCacheDb;
import com.cytezo.shareall_pro.fmanager.appsbackup.BackupPreferences;

/**
 * Home screen: one button per screen. Starts the media watcher and, once per install, fills the
 * app info cache that the Apps tab and the backup screen read.
 */
public class MainActivity extends BaseActivity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.btn_receive).setOnClickListener(this);
		findViewById(R.id.btn_received).setOnClickListener(this);
		findViewById(R.id.btn_backup).setOnClickListener(this);
		findViewById(R.id.btn_settings).setOnClickListener(this);
		findViewById(R.id.btn_media_alerts).setOnClickListener(this);
		findViewById(R.id.btn_share_app).setOnClickListener(this);

		// Called on every creation of this screen; for a service that is already running, Android
		// delivers another start command rather than making a second instance.
		startService(new Intent(this, MediaTracker.class));

		final BackupPreferences settingsStore = BackupPreferences.getInstance(this);
		if (!settingsStore.isFetchInfo()) {
			// Reading every package's label and icon is slow, so it runs off the main thread.
			final PackageManager packageManager = getPackageManager();
			final AppInfoCacheDb cacheDb = AppInfoCacheDb.getInstance(getApplicationContext());
			new Thread(new Runnable() {

				@Override
				public void run() {
					// GET_PERMISSIONS asks for each package's requested permissions along with its
					// basic info, so the cache can store them.
					for (PackageInfo pInfo : packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
						cacheDb.cacheAppInfo(pInfo);
					}
					// Set only after every package was cached, so a fill cut short by the process
					// dying runs again at the next launch.
					settingsStore.setFetchInfo(true);
				}
			}).start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_send:
				startActivity(new Intent(this, SendActivity.class));
				break;
			case R.id.btn_receive:
				startActivity(new Intent(this, ReceiverDeviceActivity.class));
				break;
			case R.id.btn_received:
				startActivity(new Intent(this, ReceivedDataActivity.class));
				break;
			case R.id.btn_backup:
				startActivity(new Intent(this, BackupActivity.class));
				break;
			case R.id.btn_settings:
				startActivity(new Intent(this, SettingsActivity.class));
				break;
			case R.id.btn_media_alerts:
				startActivity(new Intent(this, SettingActivity.class));
				break;
			case R.id.btn_share_app:
				new InformationDialog(this).show();
				break;
		}
	}
}

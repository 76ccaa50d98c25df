/*
 * Reads the package name from the broadcast data and acts on the action. An added package is
 * looked up with its permissions and stored in the cache before the prompt starts. A removed one
 * is only marked as not installed, so its cached row stays. Any other action is ignored.
 */
package com.cytezo.shareall_pro.fmanager.appsbackup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Keeps AppInfoCacheDb in step with installs and removals. A newly installed app is cached and
 * the user is offered a backup of it through NewAppInstalledPrompt.
 */
public class PackageChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getData() == null)
			return;
		// The data is "package:<name>".
		String packageName = intent.getData().getSchemeSpecificPart();

		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			try {
				PackageInfo pInfo = context.getPackageManager().getPackageInfo(
						packageName, PackageManager.GET_PERMISSIONS);
				AppInfoCacheDb.getInstance(context).cacheAppInfo(pInfo);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				// If the package cannot be found when it is looked up, nothing is cached and no
				// prompt is shown.
				return;
			}
			Intent promptIntent = new Intent(context, NewAppInstalledPrompt.class);
			// A receiver has no task of its own to start the prompt in.
			promptIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(promptIntent);
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			AppInfoCacheDb.getInstance(context).updateInstallStatus(packageName, false);
		}
	}
}

/*
 * Shows a dialog asking whether to back up an app, with its own activity as the host. OK opens
 * BackupActivity with the extra isNewBackup set to true and closes this screen, and Cancel only
 * closes it. The dialog cannot be dismissed any other way, so the activity ends only through one
 * of the two buttons.
 */
package com.cytezo.shareall_pro.fmanager.appsbackup;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.cytezo.shareall_pro.R;
import com.cytezo.shareall_pro.activity.BackupActivity;

public class NewAppInstalledPrompt extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newappinstalled);		
		showBackupDialog();
		
	}
	
	public void showBackupDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(NewAppInstalledPrompt.this,
				R.style.MyDialogTheme);
		dialog.setTitle(getString(R.string.backup_alert));
		dialog.setMessage(getString(R.string.wanttotakebackup));
		// Back and outside taps are ignored, so the activity never stays open behind a dismissed
		// dialog.
		dialog.setCancelable(false);

		dialog.setPositiveButton(getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent mainIntent = new Intent(
								NewAppInstalledPrompt.this,
								BackupActivity.class);
						mainIntent.putExtra("isNewBackup", true);
						startActivity(mainIntent);
						// Finishing after the start keeps this prompt from reappearing when the
						// user returns from BackupActivity.
						NewAppInstalledPrompt.this.finish();
					}
				});
		
		dialog.setNegativeButton(getString(android.R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {						
						NewAppInstalledPrompt.this.finish();
					}
				});
		
		dialog.show();		
	}
}

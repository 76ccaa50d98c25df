/*
 * Presents the settings screen and writes each change straight to its store: BackupPreferences for
 * storage path, language and hidden-file display, MediaSettings for the four media alert toggles,
 * and shared prefs for password protection. Tapping a row only flips its switch, and the switches
 * report to onCheckedChanged, so the saving for them happens in one place. Choosing a new storage
 * folder through ChangeStorage moves the existing .apk backups there with CopyFilesTask, which
 * calls back into moveFile and moveProgressDialog. A language change saves the choice, schedules a
 * relaunch and ends the process.
 */
package com.cytezo.shareall_pro.activity;

import android.app.AlertDialog;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import app.pnd.mediatracker.MediaSettings;
import com.app.share.activity.BaseActivity;
import com.app.share.util.Prefs;
import com.cytezo.shareall_pro.R;
import com.cytezo.shareall_pro.fmanager.appsbackup.BackupPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SettingsActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

	private TextView txt_protection_status,txt_storage_path;
	private Switch switch_pass_protect,switch_hidden,switch_image_alert,switch_video_alert,
					switch_audio_alert,switch_app_alert;

	/**
	 * Package-visible store for the storage path, language index and hidden-file flag; it is read
	 * when the views are built and written on each change.
	 */
	BackupPreferences settingsStore;
	private MediaSettings alertSettings;
	private String[] languages;
	/**
	 * Created only when a move starts in onActivityResult, so it is null until then; CopyFilesTask
	 * sets its message for each file and dismisses it when the task ends.
	 */
	ProgressDialog moveProgressDialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded before initViews, which indexes this array with the stored language number, and
		// before showLanguageDialog uses it as the list of choices.
		languages=getResources().getStringArray(R.array.languages_arr);
		settingsStore= BackupPreferences.getInstance(this);
		alertSettings = new MediaSettings(SettingsActivity.this);
		setContentView(R.layout.activity_settings);
		
		ActionBar actionBar = getSupportActionBar();
	    if (actionBar != null) {
	        actionBar.setDisplayHomeAsUpEnabled(true);
	        actionBar.setDisplayShowHomeEnabled(true);
	    }
	    // The layout must already be set, since initViews finds every view by id.
	    initViews();
	  
	}
	
	/**
	 * Recomputed on every resume because ChangePasswordActivity may have saved a password in the
	 * meantime; a non-empty PREF_SAVE_PASSWORD counts as protected.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		boolean p_status=false;
		if(!TextUtils.isEmpty(Prefs.getStringPref(SettingsActivity.this, "PREF_SAVE_PASSWORD", ""))) {
			p_status=true;
		}
		txt_protection_status.setText(p_status?getString(R.string.pass_protected):getString(R.string.pass_not_protected));
		// setChecked notifies the listener only when the state actually changes, so a resume that
		// finds the same state writes nothing, while a change runs updatePasswordProtection.
		switch_pass_protect.setChecked(p_status);
		
	}
	private void initViews(){
		
		txt_protection_status=(TextView) findViewById(R.id.txt_protection_status);
		txt_storage_path=(TextView) findViewById(R.id.txt_storage_path);
		txt_storage_path.setText(settingsStore.getAppStoragePath());
		
		TextView txtAppLanguage=(TextView) findViewById(R.id.txt_app_language);
		if(txtAppLanguage!=null){
			// The stored language is used directly as an array index, so it must lie within
			// languages_arr.
			txtAppLanguage.setText(languages[settingsStore.getAppLang()]);
		}
		
		TextView txtAppVersion=(TextView) findViewById(R.id.txt_app_version);
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			if(txtAppVersion!=null){
				txtAppVersion.setText(pInfo.versionName);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		RelativeLayout rl_language=(RelativeLayout) findViewById(R.id.rl_language);
		RelativeLayout rl_location=(RelativeLayout) findViewById(R.id.rl_location);
		RelativeLayout rl_image_alert=(RelativeLayout) findViewById(R.id.rl_image_alert);
		RelativeLayout rl_video_alert=(RelativeLayout) findViewById(R.id.rl_video_alert);
		RelativeLayout rl_audio_alert=(RelativeLayout) findViewById(R.id.rl_audio_alert);
		RelativeLayout rl_app_alert=(RelativeLayout) findViewById(R.id.rl_app_alert);
		RelativeLayout rl_hidden=(RelativeLayout) findViewById(R.id.rl_show_hidden);
		RelativeLayout rl_about_us=(RelativeLayout) findViewById(R.id.rl_about_us);
		RelativeLayout rl_pass_protect=(RelativeLayout) findViewById(R.id.rl_pass_protect);
		
		switch_hidden=(Switch) findViewById(R.id.switch_hidden);
		// Each initial state is set before its listener is attached, so loading saved values does
		// not write them straight back to the store.
		switch_hidden.setChecked(settingsStore.isShowHidden());
		switch_hidden.setOnCheckedChangeListener(this);
		
		switch_image_alert=(Switch) findViewById(R.id.switch_image_alert);
		switch_image_alert.setChecked(alertSettings.isPhotoEnabled());
		switch_image_alert.setOnCheckedChangeListener(this);
		
		switch_video_alert=(Switch) findViewById(R.id.switch_video_alert);
		switch_video_alert.setChecked(alertSettings.isVideoEnabled());
		switch_video_alert.setOnCheckedChangeListener(this);
		
		switch_audio_alert=(Switch) findViewById(R.id.switch_audio_alert);
		switch_audio_alert.setChecked(alertSettings.isMusicEnabled());
		switch_audio_alert.setOnCheckedChangeListener(this);
		
		
		switch_app_alert=(Switch) findViewById(R.id.switch_app_alert);
		switch_app_alert.setChecked(alertSettings.isApkEnabled());
		switch_app_alert.setOnCheckedChangeListener(this);
		
		switch_pass_protect=(Switch) findViewById(R.id.switch_pass_protect);
		if(switch_pass_protect!=null){
			switch_pass_protect.setOnCheckedChangeListener(this);
		}
		
		// A row click only toggles its switch in onClick; the null checks let a layout that lacks
		// a row still load.
		if(rl_location!=null){
			rl_location.setOnClickListener(this);
		}
		if(rl_image_alert!=null){
			rl_image_alert.setOnClickListener(this);
		}
		if(rl_video_alert!=null){
			rl_video_alert.setOnClickListener(this);
		}
		if(rl_audio_alert!=null){
			rl_audio_alert.setOnClickListener(this);
		}
		if(rl_app_alert!=null){
			rl_app_alert.setOnClickListener(this);
		}
		if(rl_language!=null){
			rl_language.setOnClickListener(this);
		}
		if(rl_hidden!=null){
			rl_hidden.setOnClickListener(this);
		}
		if(rl_pass_protect!=null){
			rl_pass_protect.setOnClickListener(this);
		}
		if(rl_about_us!=null){
			rl_about_us.setOnClickListener(this);
		}
		
	}

	 @Override
	  public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	      case android.R.id.home:
	        finish();
	        break;
	    }
	    return super.onOptionsItemSelected(item);
	  }
	/**
	 * Kept as a field so the restart confirmation can close the language list as well.
	 */
	AlertDialog languageDialog;
	 
	 private void showLanguageDialog(){
		 // The stored language is preselected; picking an item saves nothing yet and only asks for
		 // restart confirmation, leaving the list open behind it.
		 languageDialog=new AlertDialog.Builder(this)
							.setTitle(getString(R.string.language))
							.setSingleChoiceItems(languages, settingsStore.getAppLang(), 
									new DialogInterface.OnClickListener() {
								
										@Override
										public void onClick(DialogInterface dialog, int which) {
											restartWithLanguage(which);
										}
									})
						.setNegativeButton(android.R.string.cancel, 
								new DialogInterface.OnClickListener() {
					
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}).create();
		 
		languageDialog.show();
		 
	 }
	 
	 
	 /**
	  * Only the OK button persists the language; cancel leaves the stored value unchanged and the
	  * language list still showing.
	  */
	 final void restartWithLanguage(final int language){
		 AlertDialog alertDialog=new AlertDialog.Builder(SettingsActivity.this)
										.setTitle(getString(R.string.warning))
										.setMessage(getString(R.string.app_restart_alert))
										.setPositiveButton(android.R.string.ok, 
														new DialogInterface.OnClickListener() {
											
															@Override
															public void onClick(DialogInterface dialog, int which) {
																
																// Saved before the process exits so the relaunched
																// app reads the new index.
																settingsStore.setAppLang(language);
																
																languageDialog.dismiss();
																dialog.dismiss();
																
																// Schedule a relaunch shortly after the process exits
																Intent i = new Intent(SettingsActivity.this, TermsPolicyActivity.class);
																// FLAG_CANCEL_CURRENT replaces any earlier pending
																// intent with the same request code, so repeated
																// changes schedule a single launch of
																// TermsPolicyActivity.
																PendingIntent pendingIntent = PendingIntent.getActivity(
																		SettingsActivity.this, 
																		 123456, i, 
																		 PendingIntent.FLAG_CANCEL_CURRENT);
																AlarmManager mgr = (AlarmManager) SettingsActivity.this.getSystemService(Context.ALARM_SERVICE);
																// RTC fires by wall-clock time 100 ms ahead without
																// waking the device; System.exit then ends the
																// process so the alarm starts it fresh with the new
																// language.
																mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
																System.exit(0);
															}
														})
										.setNegativeButton(android.R.string.cancel, 
														new DialogInterface.OnClickListener() {
											
															@Override
															public void onClick(DialogInterface dialog, int which) {
																dialog.cancel();
															}
														})
										.create();

		 alertDialog.show();		 
	 }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_location:
				// ChangeStorage starts browsing at the external storage root, and its answer comes
				// back to onActivityResult under request code 101.
				Intent intent1=new Intent(this, ChangeStorage.class);
				intent1.putExtra("directory", Environment.getExternalStorageDirectory().getAbsolutePath());
				startActivityForResult(intent1, 101);
				break;
			case R.id.rl_language:
				showLanguageDialog();
				break;
			case R.id.rl_show_hidden:
				// Flipping the switch fires onCheckedChanged, which does the saving; the other
				// toggle rows below follow the same pattern.
				switch_hidden.setChecked(switch_hidden.isChecked()?false:true);
				break;
			case R.id.rl_pass_protect:
				switch_pass_protect.setChecked(switch_pass_protect.isChecked()?false:true);
				break;
			case R.id.rl_image_alert:
				switch_image_alert.setChecked(switch_image_alert.isChecked()?false:true);
				break;
			case R.id.rl_video_alert:
				switch_video_alert.setChecked(switch_video_alert.isChecked()?false:true);
				break;
			case R.id.rl_audio_alert:	
				switch_audio_alert.setChecked(switch_audio_alert.isChecked()?false:true);
				break;
			case R.id.rl_app_alert:
				switch_app_alert.setChecked(switch_app_alert.isChecked()?false:true);
				break;
			case R.id.rl_about_us:
				Intent intent2=new Intent(this, AboutUsActivity.class);
				startActivity(intent2);
				break;
				
		}
	}
	
	/**
	 * The request code is not checked, so any OK result that carries a non-empty path extra is
	 * treated as a new storage folder.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null || resultCode != RESULT_OK)
			return;
		
		String path = data.getStringExtra("path");
		if (path == null || path.length() <= 0)
			return;
		
		try {
			
			 // Backups are moved only if the old folder exists; either way the new path is saved
			 // right after.
			 File srcFile=new File(settingsStore.getAppStoragePath());
			 if(srcFile.exists()){
				 moveProgressDialog = new ProgressDialog(this);
				 moveProgressDialog.setTitle(getString(R.string.moving_backups));
				 moveProgressDialog.setIndeterminate(true);
				 moveProgressDialog.show();
				 // Both File arguments are built before setAppStoragePath, so the task gets the
				 // old folder as source and the chosen one as target; it runs in the background
				 // while the path change below takes effect at once.
				 new CopyFilesTask(SettingsActivity.this).execute(new File(settingsStore.getAppStoragePath()),new File(path));
			 }
			 settingsStore.setAppStoragePath(path);
			 // Also updates BackupActivity's static archive folder so that screen uses the new
			 // path without rereading the store.
			 BackupActivity.archiveDir=path;
			 txt_storage_path.setText(path);
	        
		} catch (Exception e) {
			e.printStackTrace();
			moveProgressDialog.dismiss();
		}
	}
	/**
	 * Turning the switch on with no saved password protects nothing, so the switch is set back off
	 * and ChangePasswordActivity opens; onResume switches it on later if a password was saved.
	 * Example: no password, user taps on, setChecked(false) re-enters this method through the
	 * listener, runs the off branch that clears the prefs and status text, then the password
	 * screen starts.
	 */
	private void updatePasswordProtection() {
		if (switch_pass_protect.isChecked()) {
			if (TextUtils.isEmpty(Prefs.getStringPref(getApplicationContext(), "PREF_SAVE_PASSWORD", "")))
			{
				switch_pass_protect.setChecked(false);
				Intent intent=new Intent(this,ChangePasswordActivity.class);
				startActivity(intent);
				Prefs.setBooleanPref(getApplicationContext(), "PREF_SHOW_PASSWORD", false);
			} else {
				Prefs.setBooleanPref(getApplicationContext(), "PREF_SHOW_PASSWORD", true);
			}
		} else {
			// Turning protection off clears both the show flag and the saved password, so it
			// cannot be turned on again without setting a new password.
			Prefs.setBooleanPref(getApplicationContext(), "PREF_SHOW_PASSWORD", false);
			Prefs.setStringPref(getApplicationContext(), "PREF_SAVE_PASSWORD", "");
			switch_pass_protect.setChecked(false);
			txt_protection_status.setText(getString(R.string.pass_not_protected));
		}
	}
	
	
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// Matches the view id against each switch in turn; the hidden switch also copies its value
		// into SendActivity.multiSelect.
		int vId=buttonView.getId();
		if(vId==switch_hidden.getId()){
			SendActivity.multiSelect=isChecked;
			settingsStore.setShowHidden(isChecked);
		}else if(vId==switch_pass_protect.getId()){
			updatePasswordProtection();
		}else if(vId==switch_image_alert.getId()){
			alertSettings.setPhotoEnabled(isChecked);
		}else if(vId==switch_video_alert.getId()){
			alertSettings.setVideoEnabled(isChecked);
		}else if(vId==switch_audio_alert.getId()){
			alertSettings.setMusicEnabled(isChecked);
		}else if(vId==switch_app_alert.getId()){
			alertSettings.setApkEnabled(isChecked);
		}
	}
	
	/**
	 * Moves a file by copying it and then deleting the source. The source is removed only after
	 * every byte has been written without an IOException, and the result is the outcome of delete.
	 * If either stream fails to open, nothing is deleted and false is returned.
	 */
	final boolean moveFile(File src,File dest){
		
		FileInputStream in=null;
		FileOutputStream out=null;
		try {
			in=new FileInputStream(src);
			out=new FileOutputStream(dest);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Only the input stream can be open here, because the output is opened after it.
		if(in==null || out==null){
			try {
				if(in!=null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return false;
		}
		
		try {
			int bufferSize=1024;
			@SuppressWarnings("unused")
			int availabile=in.available();
			long size=0;
			int read=0;
			byte[] buffer=new byte[bufferSize];
			
			// The loop ends when read returns -1 at end of file; for example, a 2500-byte file is
			// written as chunks of 1024, 1024 and 452 bytes.
			while((read=in.read(buffer))>0){
				size=size+read;
				out.write(buffer,0,read);
				
			}	
			
		} catch (IOException e) {
			e.printStackTrace();
			// Keep the source when the copy did not complete
			return false;
		}finally{
			// Both streams are closed whether the copy finished or failed.
			try {
				in.close();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		return src.delete();
	}

}

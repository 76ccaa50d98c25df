/*
 * Gate in front of the home screen. A flag in BackupPreferences records acceptance, and both the
 * already-accepted path and the accept button end in openMain. openMain finishes this screen, so
 * Back from the home screen does not come back here.
 */
package com.cytezo.shareall_pro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;

import com.cytezo.shareall_pro.R;
import com.cytezo.shareall_pro.fmanager.appsbackup.BackupPreferences;

/**
 * Launcher. Shows the terms until they are accepted once; after that it goes straight on to
 * MainActivity.
 */
public class TermsPolicyActivity extends AppCompatActivity implements OnClickListener {

	private BackupPreferences settingsStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settingsStore = BackupPreferences.getInstance(this);
		if (settingsStore.isTermsAccepted()) {
			openMain();
			// Returns before setContentView, so the terms layout is never built once they are
			// accepted.
			return;
		}
		setContentView(R.layout.activity_terms_policy);
		findViewById(R.id.btn_accept).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		settingsStore.setTermsAccepted(true);
		openMain();
	}

	private void openMain() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}

/*
 * Lock screen. The keypad handlers build a PIN of at most six characters in the input, and the
 * menu's done item compares it with the saved one. A fragment back stack holds the recovery page,
 * and its entry count decides which toolbar, which menu and which Back behaviour apply. That is
 * why the back stack listener, the menu code and onBackPressed each check the count first.
 */
package com.cytezo.shareall_pro.activity;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.app.share.activity.BaseActivity;
import com.app.share.util.Prefs;
import com.cytezo.shareall_pro.R;
import com.cytezo.shareall_pro.fragment.PasswordRecoveryFragment;

/**
 * Asks for the saved PIN when the app returns from the background (opened by name from
 * BaseActivity.onRestart). The right PIN closes the page and the app goes on where it was.
 */
public class PasswordPageActivity extends BaseActivity {

	private EditText pinInput;
	private Toolbar toolbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		pinInput = (EditText) findViewById(R.id.etv_pin);

		// "Forgot" is only offered once a recovery question and answer were saved.
		if (Prefs.getBooleanPref(this, "PREF_PASSWORD_RECOVERY_ENABLE", false)) {
			View forgotButton = findViewById(R.id.btn_forgot);
			forgotButton.setVisibility(View.VISIBLE);
			forgotButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showRecovery();
				}
			});
		}

		// PasswordRecoveryFragment sets its own toolbar as the action bar; once it is popped the
		// page's toolbar and menu are put back.
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

			@Override
			public void onBackStackChanged() {
				// A count of zero means the recovery fragment has just been popped.
				if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
					setSupportActionBar(toolbar);
					supportInvalidateOptionsMenu();
				}
			}
		});
	}

	private void showRecovery() {
		// Added over android.R.id.content and put on the back stack, so Back pops it and returns
		// to the keypad instead of leaving the app.
		getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new PasswordRecoveryFragment())
				.addToBackStack(null).commit();
	}

	@Override
	protected void onRestart() {
		// The page itself is the lock, so coming back to it opens no second page.
		BaseActivity.stoppedInBackground = false;
		super.onRestart();
	}

	public void onClickKeyPadButton(View view) {
		// Caps the PIN at six characters; further key presses add nothing but still clear the
		// error.
		if (pinInput.length() < 6) {
			pinInput.setText(pinInput.getText().toString() + ((Button) view).getText().toString());
		}
		pinInput.setError(null);
	}

	public void onClickKeyPadButtonBack(View view) {
		if (pinInput.length() > 0) {
			String pin = pinInput.getText().toString();
			// Drops the last character, so "1234" becomes "123".
			pinInput.setText(pin.substring(0, pin.length() - 1));
		}
		pinInput.setError(null);
	}

	public void onClickKeyPadButtonCross(View view) {
		pinInput.setText("");
		pinInput.setError(null);
	}

	/**
	 * An empty input and a wrong PIN each show their own error; only an exact match with the
	 * stored string finishes the page.
	 */
	private void checkPin() {
		String pin = pinInput.getText().toString();
		if (TextUtils.isEmpty(pin)) {
			pinInput.setError(getResources().getString(R.string.please_enter_pin));
		} else if (pin.equals(Prefs.getStringPref(this, "PREF_SAVE_PASSWORD", ""))) {
			finish();
		} else {
			pinInput.setError(getResources().getString(R.string.wrong_pin));
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes the recovery page when it is open.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			super.onBackPressed();
		} else {
			// Leaves the app: finishing only this page would show the screen it locks.
			ActivityCompat.finishAffinity(this);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// While the recovery fragment is shown, its own menu item is handled by the fragment.
		if (item.getItemId() == R.id.menu_next && getSupportFragmentManager().getBackStackEntryCount() == 0) {
			checkPin();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// While the recovery page shows, this page adds no items and leaves the menu to the
		// fragment.
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			getMenuInflater().inflate(R.menu.cml_change_password, menu);
			menu.findItem(R.id.menu_next).setTitle(getResources().getString(R.string.done));
		}
		return super.onCreateOptionsMenu(menu);
	}
}

/*
 * Collects a new PIN on an on-screen keypad in two rounds, entry and confirmation, then saves it
 * to preferences. The layout's keypad buttons call the three onClickKeyPad methods to append,
 * delete or clear digits. The next menu item calls handleNext, which checks the length, keeps the
 * first entry in firstPin and compares the second entry with it. After a match, the user goes
 * straight to SetPassRecoveryActivity if no security question or answer is saved; otherwise a
 * dialog first asks whether to change them.
 */
package com.cytezo.shareall_pro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.share.activity.BaseActivity;
import com.app.share.activity.DialogCallback;
import com.app.share.util.Prefs;
import com.cytezo.shareall_pro.R;

public class ChangePasswordActivity extends BaseActivity {

	private EditText pinInput;
	private MenuItem nextMenuItem;
	private TextView messageView;
	/**
	 * Null while the first entry is awaited; once it holds a PIN, handleNext switches to confirm
	 * mode.
	 */
	private String firstPin = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		pinInput = (EditText) findViewById(R.id.etv_pin);
		messageView = (TextView) findViewById(R.id.tv_msg);
	}

	public void onClickKeyPadButton(View view) {
		// Caps the PIN at six digits. Further presses are ignored but still clear any error shown.
		if (pinInput.length() < 6) {
			StringBuffer pin = new StringBuffer().append(pinInput.getText().toString())
					.append(((Button) view).getText().toString());
			pinInput.setText(pin.toString());
		}
		pinInput.setError(null);
	}

	public void onClickKeyPadButtonBack(View view) {
		if (pinInput.length() > 0) {
			StringBuffer pin = new StringBuffer();
			pin.append(pinInput.getText().toString());
			if (pin.length() > 0) {
				pin.deleteCharAt(pin.length() - 1);
				pinInput.setText(pin);
			}
		}
		pinInput.setError(null);
	}

	/**
	 * Restarts both rounds. nextMenuItem is only set in onCreateOptionsMenu, so this needs the
	 * menu to have been created.
	 */
	public void onClickKeyPadButtonCross(View view) {
		pinInput.setText("");
		messageView.setText(getResources().getString(R.string.enter_password));
		firstPin = null;
		nextMenuItem.setTitle(getResources().getString(R.string.next));
		pinInput.setError(null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;

		case R.id.menu_next:
			handleNext(item);
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	private void handleNext(MenuItem item) {
		String pin = pinInput.getText().toString();

		// Accepted lengths are 4 to 6: fewer than four digits shows an error, and the keypad stops
		// accepting digits at six.
		if (TextUtils.isEmpty(pin)) {
			pinInput.setError(getResources().getString(R.string.please_enter_pin));
		} else if (pin.length() < 4) {
			pinInput.setError(getResources().getString(R.string.password_minimum_characters));
		} else {
			if (firstPin == null) {
				firstPin = pin;
				messageView.setText(getResources().getString(R.string.confirm_password));
				item.setTitle(getResources().getString(R.string.done));
				// Clearing the field makes the user type the PIN again to confirm it, rather than
				// confirming the text already entered.
				pinInput.setText("");
			} else {
				if (firstPin.equals(pin)) {
					// The PIN is saved before the recovery check, so it is kept even if the user
					// cancels the dialog that follows.
					Prefs.setStringPref(this, "PREF_SAVE_PASSWORD", pin);

					String question = Prefs.getStringPref(this, "PREF_SECURITY_QUESTION", "");
					String answer = Prefs.getStringPref(this, "PREF_SECURITY_ANSWER", "");

					if (TextUtils.isEmpty(question) || TextUtils.isEmpty(answer)) {

						Intent intent = new Intent(this, SetPassRecoveryActivity.class);
						startActivity(intent);
						finish();

					} else {
						showAlertResWithNegative(R.string.change_recovery_quest, R.string.next,
								android.R.string.cancel, new DialogCallback() {

							@Override
							public void onConfirm() {

								Intent intent = new Intent(ChangePasswordActivity.this,
										SetPassRecoveryActivity.class);
								startActivity(intent);
								finish();
							}

							@Override
							public void onCancel() {
								finish();
							}
						});
					}
				} else {
					// A mismatch keeps firstPin, so only the confirmation is retried; the cross
					// button starts over from the first round.
					pinInput.setError(getResources().getString(R.string.password_not_matched));
				}
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.cml_change_password, menu);
		nextMenuItem = menu.findItem(R.id.menu_next);
		return true;
	}
}

/*
 * Lets the user set a password-recovery question and answer, filling both fields from previously
 * saved preferences when present. The Next item, titled Done, checks that each field has at least
 * 4 characters after trimming, then stores both and turns on PREF_PASSWORD_RECOVERY_ENABLE before
 * closing. The Up button hides the keyboard and closes without saving.
 */
package com.cytezo.shareall_pro.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.app.share.activity.BaseActivity;
import com.app.share.util.Prefs;
import com.cytezo.shareall_pro.R;

public class SetPassRecoveryActivity extends BaseActivity{

	private EditText questionInput;
	private EditText answerInput;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_password_recovery);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		questionInput = (EditText) findViewById(R.id.etv_pin);
		answerInput = (EditText) findViewById(R.id.etv_pin_ans);
		TextView msgTxt=(TextView) findViewById(R.id.tv_msg);
		TextView ansMsgTxt=(TextView) findViewById(R.id.tv_msg_ans);

		String question = Prefs.getStringPref(SetPassRecoveryActivity.this, "PREF_SECURITY_QUESTION", "");
		String answer = Prefs.getStringPref(SetPassRecoveryActivity.this, "PREF_SECURITY_ANSWER", "");

		// An empty saved value leaves the field blank; a saved question gets the cursor placed
		// after its last character.
		if(!TextUtils.isEmpty(question)){
			questionInput.setText(question);
			questionInput.setSelection(question.length());
		}

		if(!TextUtils.isEmpty(answer)){
			answerInput.setText(answer);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Up hides the keyboard and closes without saving, so unsaved edits are lost.
			imm.hideSoftInputFromWindow(answerInput.getWindowToken(), 0);
			finish();
			return true;

		case R.id.menu_next:
			saveRecoveryQuestion();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	private void saveRecoveryQuestion(){
		String question = questionInput.getText().toString().trim();

		// The question is checked before the answer, so only one error shows at a time; "abc"
		// fails and "abcd" passes, since the length is measured after trimming.
		if (TextUtils.isEmpty(question)) {
			questionInput.setError(getResources().getString(R.string.enter_password_question));
			questionInput.requestFocus();

		} else if (question.length() < 4) {
			questionInput.setError(getResources().getString(R.string.question_minimum_characters));
			questionInput.requestFocus();

		} else {

			String answer = answerInput.getText().toString().trim();
			if (TextUtils.isEmpty(answer)) {
				answerInput.setError(getResources().getString(R.string.enter_password_answer));
				answerInput.requestFocus();
			} else if (answer.length() < 4) {
				answerInput.setError(getResources().getString(R.string.answer_minimum_characters));
				answerInput.requestFocus();
			} else {

				// The three preferences are written only once both fields are valid; the enable
				// flag is set to true on every save.
				Prefs.setStringPref(SetPassRecoveryActivity.this, "PREF_SECURITY_QUESTION", question);
				Prefs.setStringPref(SetPassRecoveryActivity.this, "PREF_SECURITY_ANSWER", answer);
				Prefs.setBooleanPref(SetPassRecoveryActivity.this, "PREF_PASSWORD_RECOVERY_ENABLE", true);
				
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(answerInput.getWindowToken(), 0);
					
				SetPassRecoveryActivity.this.finish();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.cml_change_password, menu);
		// The shared menu's next item is given the Done title here.
		menu.findItem(R.id.menu_next).setTitle(getResources().getString(R.string.done));

		return true;
	}
}

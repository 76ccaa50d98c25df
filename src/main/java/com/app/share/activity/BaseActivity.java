package com.app.share.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.share.util.Prefs;
import com.cytezo.shareall_pro.R;

/**
 * Base activity providing utility methods like showing progress dialogs, message boxes
 * and toasts. Opens the password page when the app returns from the background and
 * the password preference is set.
 */
public class BaseActivity extends AppCompatActivity {

	private Dialog progressDialog;
	/**
	 * This flag is static and shared by every BaseActivity subclass. When A starts B, B.onCreate
	 * runs before A.onStop, so the flag ends up true until something clears it.
	 */
	public static boolean stoppedInBackground = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A newly created activity is never treated as a return from the background.
		BaseActivity.stoppedInBackground = false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Only a restart after an onStop, with no finish or back press in between, opens the
		// password page.
		if (BaseActivity.stoppedInBackground) {
			if (Prefs.getBooleanPref(BaseActivity.this, "PREF_SHOW_PASSWORD", false)) {
				// Show password page.
				Intent intent = new Intent();
				// The page is started by a class-name string, so renaming that class is not caught
				// at compile time.
				intent.setClassName(BaseActivity.this, "com.cytezo.shareall_pro.activity.PasswordPageActivity");
				startActivity(intent);
			}
		}
		// Cleared after the check so one return from the background opens the page at most once.
		BaseActivity.stoppedInBackground = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// This is set on every stop, including when another activity of this app covers this one.
		BaseActivity.stoppedInBackground = true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		BaseActivity.stoppedInBackground = false;
	}

	@Override
	public void finish() {
		super.finish();
		// The previous activity's onRestart runs before this one's onStop, so clearing here keeps
		// returning to it from asking for the password.
		BaseActivity.stoppedInBackground = false;
	}

	/**
	 * Hook for messages delivered through {@link MessageHandler}. Does nothing by default.
	 * 
	 * @param msg the delivered message.
	 */
	protected void handleMessage(Message msg) {

	}

	/**
	 * Used to show progress dialog
	 */
	public void showProgressDialog() {

		try {
			// Any earlier dialog is dismissed first, so only the newest one is tracked. Errors
			// from that dismiss are ignored.
			if (progressDialog != null) progressDialog.dismiss();
		} catch (final Exception e) {
		}

		try {
			progressDialog = new Dialog(BaseActivity.this, R.style.TransDialog);
			progressDialog.setContentView(R.layout.view_progress_dialog);
			// The dialog is not cancelable, so it stays until dismissProgressDialog is called.
			progressDialog.setCancelable(false);
			progressDialog.show();
		} catch (final Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Used to dismiss progress dialog if its showing.
	 */
	public void dismissProgressDialog() {
		try {
			// Does nothing if no dialog was created or it is already hidden. Exceptions are
			// swallowed.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Show Alert Dialog (Message box) with resource id. This is
	 * alternate method of {@link #showAlert(String, String, DialogCallback)}.
	 * 
	 * @param messageRes String resource for the dialog message.
	 * @param positiveLabelRes String resource for the positive button label.
	 * @param dialogCallback Dialog event listener object.
	 */
	public void showAlertRes(int messageRes, int positiveLabelRes,
			final DialogCallback dialogCallback) {
		showAlert(getResources().getString(messageRes),
				getResources().getString(positiveLabelRes), dialogCallback);

	}

	/**
	 * Show Alert Dialog (Message box) with negative button using resource id. 
	 * This is alternate method of {@link #showAlertWithNegative(String, String, String, DialogCallback)}.
	 * 
	 * @param messageRes String resource for the dialog message.
	 * @param positiveLabelRes String resource for the positive button label.
	 * @param negativeLabelRes String resource for the negative button label.
	 * @param dialogCallback Dialog event listener object.
	 */
	public void showAlertResWithNegative(int messageRes, int positiveLabelRes,
			int negativeLabelRes, DialogCallback dialogCallback) {
		showAlertWithNegative(getResources().getString(messageRes),
				getResources().getString(positiveLabelRes), getResources().getString(negativeLabelRes), dialogCallback);

	}

	/**
	 * Show Alert Dialog (Message box)
	 * 
	 * @param message Text shown as the dialog message.
	 * @param positiveLabel Label of the positive button.
	 * @param dialogCallback Dialog event listener object.
	 */
	public void showAlert(String message, String positiveLabel,
			final DialogCallback dialogCallback) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BaseActivity.this);
		alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		// A null message is shown as the text "null".
		alertDialogBuilder.setMessage("" + message);
		alertDialogBuilder.setCancelable(true);
		alertDialogBuilder.setPositiveButton(positiveLabel, new ConfirmListener(BaseActivity.this, dialogCallback));
		// The back key cancels the dialog and reports onCancel. Touching outside does nothing, as
		// set below.
		alertDialogBuilder.setOnCancelListener(new CancelListener(BaseActivity.this, dialogCallback));
		final AlertDialog alert = alertDialogBuilder.create();
		try {
			alert.setCanceledOnTouchOutside(false);
			alert.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Show Alert Dialog (Message box) with negative button
	 * 
	 * @param message Text shown as the dialog message.
	 * @param positiveLabel Label of the positive button.
	 * @param negativeLabel Label of the negative button.
	 * @param dialogCallback Dialog event listener object.
	 */
	public void showAlertWithNegative(String message, String positiveLabel,
			String negativeLabel, DialogCallback dialogCallback) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BaseActivity.this);
		alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		alertDialogBuilder.setMessage("" + message);
		alertDialogBuilder.setCancelable(true);
		alertDialogBuilder.setPositiveButton(positiveLabel, new ConfirmWithNegativeListener(BaseActivity.this, dialogCallback));
		alertDialogBuilder.setNegativeButton(negativeLabel, new NegativeListener(BaseActivity.this, dialogCallback));
		alertDialogBuilder.setOnCancelListener(new CancelWithNegativeListener(BaseActivity.this, dialogCallback));
		final AlertDialog alert = alertDialogBuilder.create();
		try {
			alert.setCanceledOnTouchOutside(false);
			// Unlike showAlert, nothing is shown while the activity is finishing.
			if (!isFinishing())
				alert.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Show toast message
	 * 
	 * @param msg Message to be shown.
	 */
	public void showToast(String msg) {
		// Null or empty messages show no toast.
		if (!TextUtils.isEmpty(msg)) {
			// The application context is used so the toast does not keep a reference to this
			// activity.
			Toast transToast = Toast.makeText(getApplicationContext(), msg,
					Toast.LENGTH_SHORT);
			transToast.show();
		}
	}

	/**
	 * Show toast message using string resource id.
	 * 
	 * @param msgResId Message resource id to be shown.
	 */
	public void showToastRes(int msgResId) {
		String msg = getResources().getString(msgResId);
		if (!TextUtils.isEmpty(msg)) {
			Toast transToast = Toast.makeText(getApplicationContext(), msg,
					Toast.LENGTH_SHORT);
			transToast.show();
		}
	}
}

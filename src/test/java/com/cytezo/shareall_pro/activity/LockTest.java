/*
 * Drives the PIN screens by their widgets: keypad digits through type() and the toolbar's
 * menu_next item through next(). Results are read from EditText errors, started intents,
 * isFinishing and the Prefs values. Each screen's started intent is used to build the next screen,
 * so ChangePasswordActivity leads to SetPassRecoveryActivity and a PasswordPageActivity leads on
 * to ChangePasswordActivity. Prefs are written before an activity is built, so the activity reads
 * them during its setup.
 */
package com.cytezo.shareall_pro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.app.share.util.Prefs;
import com.cytezo.shareall_pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Setting the PIN and recovery question, the PIN page, and recovery by answer. */
@RunWith(RobolectricTestRunner.class)
public class LockTest {

	/**
	 * Indexed by the digit's value: '7' − '0' = 7 picks btn_7. A character that is not a digit
	 * goes out of range.
	 */
	private static final int[] DIGITS = { R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
			R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9 };

	/**
	 * Used both for the expected strings and for reading and writing Prefs.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	private static void idle() {
		// Runs everything posted to the main looper that is due, so posted UI work and click
		// results are done before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clears the PIN field with the delete key, then types the digits on the keypad. */
	private static void type(Activity activity, String pin) {
		EditText input = (EditText) activity.findViewById(R.id.etv_pin);
		while (input.length() > 0) activity.findViewById(R.id.btn_back).performClick();
		for (char c : pin.toCharArray()) activity.findViewById(DIGITS[c - '0']).performClick();
	}

	/** Taps menu_next on the toolbar (set as support action bar) under the given root. */
	private static void next(Activity activity) {
		// View.findViewById matches the view itself, so passing the toolbar as the root finds the
		// toolbar.
		next(activity.findViewById(R.id.toolbar));
	}

	private static void next(View root) {
		// Idling first lets posted work such as setting up the menu finish, so the item exists.
		// Idling after lets the action's posted effects land.
		idle();
		Toolbar toolbar = (Toolbar) root.findViewById(R.id.toolbar);
		// Most screens report the item as not handled (they fall through to super), so no result is checked.
		assertNotNull(toolbar.getMenu().findItem(R.id.menu_next));
		toolbar.getMenu().performIdentifierAction(R.id.menu_next, 0);
		idle();
	}

	private static String error(Activity activity, int id) {
		CharSequence error = ((EditText) activity.findViewById(id)).getError();
		// Gives null when no error is set, so assertNull can be used.
		return error == null ? null : error.toString();
	}

	private String pref(String key) {
		// An unset key reads as "", which the checks for "nothing saved" rely on.
		return Prefs.getStringPref(context, key, "");
	}

	@Test
	public void settingPinThenRecoveryQuestion() {
		ChangePasswordActivity change = Robolectric.setupActivity(ChangePasswordActivity.class);
		// Three digits are refused, and the four-digit entry below is accepted.
		type(change, "123");
		next(change);
		assertEquals(context.getString(R.string.password_minimum_characters), error(change, R.id.etv_pin));

		type(change, "1234");
		next(change);
		// The first PIN is held, and the screen now asks for it again.
		assertEquals(context.getString(R.string.confirm_password),
				((TextView) change.findViewById(R.id.tv_msg)).getText().toString());
		type(change, "1235");
		next(change);
		assertEquals(context.getString(R.string.password_not_matched), error(change, R.id.etv_pin));
		// After a mismatch, nothing has been saved yet.
		assertEquals("", pref("PREF_SAVE_PASSWORD"));

		type(change, "1234");
		next(change);
		// The pref holds the PIN exactly as typed.
		assertEquals("1234", pref("PREF_SAVE_PASSWORD"));
		assertTrue(change.isFinishing());
		// With no recovery question saved, a successful change starts the recovery screen
		// directly.
		Intent started = shadowOf(change).getNextStartedActivity();
		assertEquals(SetPassRecoveryActivity.class.getName(), started.getComponent().getClassName());

		SetPassRecoveryActivity recovery = Robolectric.buildActivity(SetPassRecoveryActivity.class, started)
				.setup().get();
		EditText question = (EditText) recovery.findViewById(R.id.etv_pin);
		EditText answer = (EditText) recovery.findViewById(R.id.etv_pin_ans);
		// "Pet" is refused as too short, and "Pet name?" is accepted below. The answer "cat" is
		// then refused, while "kitty" passes.
		question.setText("Pet");
		answer.setText("kitty");
		next(recovery);
		assertEquals(context.getString(R.string.question_minimum_characters), question.getError().toString());
		question.setText("Pet name?");
		answer.setText("cat");
		next(recovery);
		assertEquals(context.getString(R.string.answer_minimum_characters), answer.getError().toString());
		// Nothing is stored until both fields pass, and the screen stays open.
		assertEquals("", pref("PREF_SECURITY_QUESTION"));
		assertFalse(recovery.isFinishing());

		answer.setText("kitty");
		next(recovery);
		assertEquals("Pet name?", pref("PREF_SECURITY_QUESTION"));
		assertEquals("kitty", pref("PREF_SECURITY_ANSWER"));
		// A successful save also turns the recovery flag on.
		assertTrue(Prefs.getBooleanPref(context, "PREF_PASSWORD_RECOVERY_ENABLE", false));
		assertTrue(recovery.isFinishing());
	}

	@Test
	public void newPinWithQuestionSetAsksBeforeChangingIt() {
		// A question is already saved, so after the change the screen asks through a dialog
		// instead of moving on.
		Prefs.setStringPref(context, "PREF_SECURITY_QUESTION", "Pet name?");
		Prefs.setStringPref(context, "PREF_SECURITY_ANSWER", "kitty");
		ChangePasswordActivity change = Robolectric.setupActivity(ChangePasswordActivity.class);
		type(change, "5678");
		next(change);
		type(change, "5678");
		next(change);
		assertEquals("5678", pref("PREF_SAVE_PASSWORD"));
		// The PIN is saved at once, but nothing is started until the dialog is answered.
		assertNull(shadowOf(change).getNextStartedActivity());

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.change_recovery_quest), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click's effects are posted, hence the idle before reading the started intent.
		idle();
		assertEquals(SetPassRecoveryActivity.class.getName(),
				shadowOf(change).getNextStartedActivity().getComponent().getClassName());
		assertTrue(change.isFinishing());
	}

	/** Protection on: a restarted activity opens the PIN page, which lets only the saved PIN through. */
	@Test
	public void restartAsksForPin() {
		// A saved PIN with PREF_SHOW_PASSWORD set is the state this test calls protection on.
		Prefs.setStringPref(context, "PREF_SAVE_PASSWORD", "1234");
		Prefs.setBooleanPref(context, "PREF_SHOW_PASSWORD", true);
		ActivityController<SetPassRecoveryActivity> controller = Robolectric
				.buildActivity(SetPassRecoveryActivity.class).setup();
		// Taking the activity through stop and restart makes it open the PIN page.
		controller.pause().stop().restart().start().resume();
		Intent started = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(PasswordPageActivity.class.getName(), started.getComponent().getClassName());

		ActivityController<PasswordPageActivity> pageController = Robolectric
				.buildActivity(PasswordPageActivity.class, started).setup();
		PasswordPageActivity page = pageController.get();
		// No recovery question set: no "forgot".
		assertEquals(View.GONE, page.findViewById(R.id.btn_forgot).getVisibility());

		// With the field empty, the page asks for a PIN.
		next(page);
		assertEquals(context.getString(R.string.please_enter_pin), error(page, R.id.etv_pin));
		type(page, "1235");
		next(page);
		assertEquals(context.getString(R.string.wrong_pin), error(page, R.id.etv_pin));
		// A wrong PIN only sets the error, and the page stays open.
		assertFalse(page.isFinishing());

		// The page itself, stopped and restarted, opens no second page.
		pageController.pause().stop().restart().start().resume();
		assertNull(shadowOf(page).getNextStartedActivity());

		type(page, "1234");
		next(page);
		// The saved PIN finishes the page.
		assertTrue(page.isFinishing());
		// Back on the locked activity, the page is not asked for again.
		controller.pause().restart().start().resume();
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	@Test
	public void forgotPinWithAnswer() {
		Prefs.setStringPref(context, "PREF_SAVE_PASSWORD", "1234");
		Prefs.setStringPref(context, "PREF_SECURITY_QUESTION", "Pet name?");
		Prefs.setStringPref(context, "PREF_SECURITY_ANSWER", "kitty");
		Prefs.setBooleanPref(context, "PREF_PASSWORD_RECOVERY_ENABLE", true);
		// With recovery enabled and a question saved, the forgot button is shown, unlike in
		// restartAsksForPin.
		PasswordPageActivity page = Robolectric.setupActivity(PasswordPageActivity.class);
		Toolbar pageToolbar = (Toolbar) page.findViewById(R.id.toolbar);

		page.findViewById(R.id.btn_forgot).performClick();
		idle();
		// The recovery step is shown in a fragment inside the page, and its question label shows
		// the saved question.
		View fragmentRoot = page.getSupportFragmentManager().getFragments().get(0).getView();
		assertEquals("Pet name?", ((TextView) fragmentRoot.findViewById(R.id.tv_msg_ans)).getText().toString());
		// Back closes the fragment only, and the page's toolbar and menu come back.
		page.onBackPressed();
		idle();
		assertFalse(page.isFinishing());
		// No back-stack entry is left after back.
		assertEquals(0, page.getSupportFragmentManager().getBackStackEntryCount());
		assertNotNull(pageToolbar.getMenu().findItem(R.id.menu_next));

		page.findViewById(R.id.btn_forgot).performClick();
		idle();
		fragmentRoot = page.getSupportFragmentManager().getFragments().get(0).getView();
		EditText answer = (EditText) fragmentRoot.findViewById(R.id.etv_pin_ans);
		answer.setText("doggy");
		// The keyboard's done action submits the answer as menu_next does, and a wrong answer sets
		// an error and starts nothing.
		answer.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(context.getString(R.string.wrong_answer), answer.getError().toString());
		assertNull(shadowOf(page).getNextStartedActivity());

		answer.setText("kitty");
		// The fragment's view holds its own toolbar with menu_next, so next() is given the
		// fragment's root and not the page.
		next(fragmentRoot);
		assertEquals(ChangePasswordActivity.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// A correct answer opens ChangePasswordActivity, so a new PIN can be set, and closes the
		// page.
		assertTrue(page.isFinishing());
	}
}

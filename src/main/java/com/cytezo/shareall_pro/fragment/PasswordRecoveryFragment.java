/*
 * Asks the user the stored security question and, on a correct answer, opens
 * ChangePasswordActivity and finishes the host activity. The question and answer are read from
 * Prefs under PREF_SECURITY_QUESTION and PREF_SECURITY_ANSWER. The keyboard's done or Enter key
 * and the toolbar's next item both lead to checkAnswer. The up button and Back while the field has
 * focus both lead to closeScreen, which pops the back stack and hides the keyboard.
 */
package com.cytezo.shareall_pro.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.app.share.util.Prefs;
import com.cytezo.shareall_pro.R;
import com.cytezo.shareall_pro.activity.ChangePasswordActivity;

public class PasswordRecoveryFragment extends Fragment {

    private EditText answerInput;
    private TextView messageView;

    public PasswordRecoveryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called, so neither the next item nor the up button would reach this code.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_password_recovery, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        // The host activity must be an AppCompatActivity, or this cast fails.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        answerInput = (EditText) view.findViewById(R.id.etv_pin_ans);
        messageView = (TextView) view.findViewById(R.id.tv_msg_ans);
        // Concatenating with "" turns the stored value into a String for setText.
        messageView.setText("" + Prefs.getStringPref(getContext(), "PREF_SECURITY_QUESTION", ""));

        answerInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Submits on the done action, on IME_NULL (Enter from a hardware keyboard), or on
                // the R.id.track action id. Enter comes as a key down and a key up; only the down
                // submits.
                if (actionId == R.id.track || actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                        checkAnswer();
                    handled = true;
                }
                return handled;
            }
        });
        // Lets the field take focus in touch mode so the key listener below can receive the Back
        // key.
        answerInput.setFocusableInTouchMode(true);
        answerInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Back while the field has focus closes the screen the same way as the up button,
                // once, when the key comes up.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP)
                        closeScreen();
                    handled = true;
                }
                return handled;
            }
        });

    }

    // remove fragment from stack and
    // close the keypad
    final void closeScreen() {
        // popBackStack only queues the pop, so answerInput is still attached and has a window
        // token when the keyboard is hidden on the next line.
        getActivity().getSupportFragmentManager().popBackStack();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(answerInput.getWindowToken(), 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home: {
                closeScreen();
                handled = true;
                break;
            }
            case R.id.menu_next: {
                checkAnswer();
                handled = true;
                break;
            }
            default:
                // Other items are left to the default handling.
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    final void checkAnswer() {
        // Checks run in order and stop at the first failure: an empty field, then fewer than 4
        // characters, then a mismatch. For example, "abc" is rejected for length and "abcd" goes
        // on to the comparison. Each failure shows its message as an error on the field.
        String answer = answerInput.getText().toString();
        if (TextUtils.isEmpty(answer)) {
            answerInput.setError(getResources().getString(R.string.enter_password_answer));
        } else if (answer.length() < 4) {
            answerInput.setError(getResources().getString(R.string.answer_minimum_characters));
        } else {
            String savedAnswer = Prefs.getStringPref(getContext(), "PREF_SECURITY_ANSWER", "");
            // equals compares exactly, so case and any spaces must match the stored answer.
            if (answer.equals(savedAnswer)) {
                // On a match the keyboard is hidden, the change-password screen is started, and
                // the host activity is finished so it is no longer on the back stack.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(answerInput.getWindowToken(), 0);
                startActivity(new Intent(getContext(), ChangePasswordActivity.class));
                getActivity().finish();
            } else {
                answerInput.setError(getResources().getString(R.string.wrong_answer));
            }
        }


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.cml_change_password, menu);
        // The menu's next item is retitled with the done string; selecting it runs checkAnswer
        // through onOptionsItemSelected.
        menu.findItem(R.id.menu_next).setTitle(getResources().getString(R.string.done));
    }
}

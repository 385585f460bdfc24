/*
 * Runs the TV login page: onCreateView inflates and wires the views and restores the saved
 * username, and the fragment itself handles their clicks and keys. updateFormVisibility switches
 * between the options screen (logo plus device and username buttons) and the username form,
 * depending on AppConfig.SHOW_LOGIN_OPTIONS and the form's current visibility. A valid submit
 * stores the credentials in Prefs and posts message 13 to Spark.uiHandler, while device login
 * posts message 9. Visibility changes wait until onStart has set resumed.
 */
package app.ui.account;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blacklite.server.R;

import app.live.AppConfig;
import app.live.AppState;
import app.live.Strings;
import app.live.menu.BaseFragment;
import app.live.storage.Prefs;

import org.bitspark.android.Spark;

/**
 * 登录界面
 */

public class LoginFormFragment extends BaseFragment implements View.OnClickListener, View.OnKeyListener {

    /**
     * View references are assigned in onCreateView; the click and key handlers dereference them,
     * so they assume it has run.
     */
    public Button deviceLoginButton, usernameLoginButton;
    public ImageView logoIcon;
    public RelativeLayout usernameLoginLayout;
    public Button submitButton;
    public EditText usernameEdit, passwordEdit;
    public TextView errorText;

    /**
     * Last submitted credentials, trimmed, with the username possibly extended by the configured
     * suffix.
     */
    public String username, password;


    /**
     * Taken from the inflater in onCreateView; showToast stays silent while it is null.
     */
    public Context mContext;
    /**
     * Set in onStart and never reset in this class, so after the first start updateFormVisibility
     * always acts.
     */
    public boolean resumed = false;
    public final static String tag = Strings.decode("");

    public LoginFormFragment() {
    }

    /**
     * Static accessor used from outside the class; it returns null before onCreateView has run.
     */
    public static RelativeLayout getUsernameLoginLayout(LoginFormFragment fragment) {
        return fragment.usernameLoginLayout;
    }

    @Override
    public void onResume() {
        Strings.decode("");
        super.onResume();

        // Runs on every resume, after onStart has set resumed, so the screen reflects the form's
        // current state.
        updateFormVisibility();
    }

    @Override
    public void onStart() {
        Strings.decode("");
        super.onStart();

        // Must be set before onResume so that its updateFormVisibility call does not return early.
        resumed = true;

    }


    /**
     * 错误信息更新
     */
    public void showLoginError() {
        // Maps the stored login error to a message, for example -10 to password_err; the default
        // -65535 and any unlisted code leave errMsg empty.
        int errCode = Prefs.getInt(AppState.KEY_LOGIN_ERROR, -65535);
        String errMsg = "";
        switch (errCode) {
            case -2:
                errMsg = getString(R.string.no_input_data_err);
                break;
            case -1:
                errMsg = getString(R.string.server_err);
                break;
            case -10:
                errMsg = getString(R.string.password_err);
                break;
            case -11:
                errMsg = getString(R.string.no_such_accout_err);
                break;
            case -12:
                errMsg = getString(R.string.disabled_or_expired_err);
                break;
        }

        // An empty message leaves the error line's text and visibility as they were rather than
        // clearing them.
        if (!errMsg.equals("")) {
            errorText.setText(errMsg);
            errorText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据配置状态获取登陆页面
     */
    public void updateFormVisibility() {
        // onCreateView calls this before onStart, so on first creation the views keep their layout
        // defaults until onResume calls again.
        if (!resumed) {
            Strings.decode("");
            return;
        }

        // With the options hidden the form is forced visible and the username field takes focus.
        if (!AppConfig.SHOW_LOGIN_OPTIONS) {
            logoIcon.setVisibility(View.GONE);
            deviceLoginButton.setVisibility(View.GONE);
            usernameLoginButton.setVisibility(View.GONE);
            usernameLoginLayout.setVisibility(View.VISIBLE);

            Strings.decode("");
            usernameEdit.requestFocusFromTouch();
            usernameEdit.requestFocus();

        } else {
            // With the options shown, the form's current visibility decides the screen: a visible
            // form hides the options, a hidden form shows them with focus on device login.
            if (usernameLoginLayout.getVisibility() == View.VISIBLE) {
                logoIcon.setVisibility(View.GONE);
                deviceLoginButton.setVisibility(View.GONE);
                usernameLoginButton.setVisibility(View.GONE);

                usernameEdit.requestFocusFromTouch();
                usernameEdit.requestFocus();
            } else {
                logoIcon.setVisibility(View.VISIBLE);
                deviceLoginButton.setVisibility(View.VISIBLE);
                usernameLoginButton.setVisibility(View.VISIBLE);

                // request focus to default button
                logoIcon.setVisibility(View.VISIBLE);
                deviceLoginButton.requestFocusFromTouch();
                deviceLoginButton.requestFocus();
            }

            Strings.decode("");
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Ids are compared against the bound views, so these fields must be set before any click
        // arrives.
        if (id == deviceLoginButton.getId()) {

            // Device login is handed off as message 9 to Spark.uiHandler, with no checks here.
            Spark.uiHandler.sendEmptyMessage(9);

        } else if (id == submitButton.getId()) {
            showToast("Conectando Por Favor Aguarde...");
            submitButton.clearFocus();
            // INVISIBLE hides the previous error but keeps its space in the layout.
            errorText.setVisibility(View.INVISIBLE);

            // get the username and password
            username = usernameEdit.getText().toString().trim();
            password = passwordEdit.getText().toString().trim();
            // check for valid inputs
            if (TextUtils.isEmpty(username)) {
                Spark.showToastRes(R.string.username_cannot_blank);
            } else if (username.length() < 4) {
                Spark.showToastText(String.format(getString(R.string.username_too_short), 4), Toast.LENGTH_SHORT);
            } else if (TextUtils.isEmpty(password)) {
                Spark.showToastRes(R.string.password_cannot_blank);
            } else if (password.length() < 4) {
                Spark.showToastText(String.format(getString(R.string.password_too_short), 4), Toast.LENGTH_SHORT);
            } else {
                // add default username suffix
                if (username.indexOf(Strings.decode("")) == -1) {
                    username += AppConfig.USERNAME_SUFFIX;
                }

                // save the username and password
                String loginInfo = Strings.decode("")
                        + username + "" + password;
                // Marks the user as logged in before the server has answered; the stored username
                // includes any suffix appended above.
                Prefs.putInt(AppState.KEY_LOGGED_IN, 1);
                Prefs.putString(AppState.KEY_USERNAME, username);
                Prefs.putString(AppState.KEY_PASSWORD, password);

                // Message 13 carries no arguments; the credentials just written to Prefs are how
                // they reach the handler.
                Spark.uiHandler.sendEmptyMessage(13);
            }
        } else if (id == usernameLoginButton.getId()) {
            // Shows the form first so updateFormVisibility takes its form branch and hides the
            // options.
            usernameLoginLayout.setVisibility(View.VISIBLE);
            updateFormVisibility();
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {

        int id = view.getId();
        // Only the first key-down counts; repeats and key-ups fall through to BaseFragment, which
        // consumes nothing.
        boolean evt_dn = (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN);

        if (evt_dn) {

            // if back key pressed while entering username and password,
            // go back to "Login with username" page
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back hides the form and returns to the options; when SHOW_LOGIN_OPTIONS is
                // false, updateFormVisibility shows the form again straight away, and with the
                // form already hidden Back is not consumed here.
                if (usernameLoginLayout.getVisibility() == View.VISIBLE) {
                    usernameLoginLayout.setVisibility(View.GONE);
                    updateFormVisibility();
                    return true;
                }
            }

            // use DPAD UP key to set focus to the "Login with device ID" button on the Login page
            if (id == deviceLoginButton.getId() && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                deviceLoginButton.requestFocus();
                deviceLoginButton.setSelected(true);
                return true;
            }

            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Left inside a non-empty field with the cursor past position 0 is left to the
                // field so the cursor moves, e.g. cursor 2 in "abcd"; otherwise focus jumps to the
                // user tab, which requires the host activity to be Spark.
                if (id == usernameEdit.getId() && usernameEdit.getText().length() > 0 && usernameEdit.getSelectionStart() > 0) {
                    return false;
                } else if (id == passwordEdit.getId() && passwordEdit.getText().length() > 0 && passwordEdit.getSelectionStart() > 0) {
                    return false;
                }
                Spark spark = (Spark) getActivity();
                spark.userTab.requestFocus();
                spark.userTab.setChecked(true);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Right is consumed unless the cursor can still move right inside a non-empty
                // field, so focus never leaves the form to the right; for example cursor 4 in
                // "abcd" is consumed.
                if (id == usernameEdit.getId() && usernameEdit.getText().length() > 0 && usernameEdit.getSelectionStart() < usernameEdit.getText().length()) {
                    return false;
                } else if (id == passwordEdit.getId() && passwordEdit.getText().length() > 0 && passwordEdit.getSelectionStart() < passwordEdit.getText().length()) {
                    return false;
                }
                return true;
            }
        }

        return super.onKey(view, keyCode, event);

    }

    /**
     * Shows a long toast, skipped while no context is set.
     */
    public void showToast(String msg) {
        if (mContext != null) {
            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = inflater.getContext();
        // Inflated with a null parent, so the layout parameters of the XML root are not applied
        // against container.
        View view = inflater.inflate(R.layout.userviewpager_login, null);

        logoIcon = view.findViewById(R.id.userlogin_icon);
        // get UI resources
        deviceLoginButton = view.findViewById(R.id.deviceId_login_btn);
        usernameLoginButton = view.findViewById(R.id.username_login_btn);
        usernameLoginLayout = view.findViewById(R.id.username_login_layout);
        RelativeLayout usernameLoginForm = view.findViewById(R.id.username_login_form);
        usernameEdit = view.findViewById(R.id.et_username);
        // Lets the username field take focus in touch mode as well, which the focus requests in
        // updateFormVisibility rely on.
        usernameEdit.setFocusableInTouchMode(true);
        // The password field is the view with the old_password id.
        passwordEdit = view.findViewById(R.id.old_password);
        submitButton = view.findViewById(R.id.username_login_submit_btn);

        errorText = view.findViewById(R.id.login_error);
        // Starts invisible so no stale error shows until showLoginError or a failed submit reveals
        // it.
        errorText.setVisibility(View.INVISIBLE);


        // add some event handlers
        deviceLoginButton.setOnClickListener(this);
        usernameLoginButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        deviceLoginButton.setOnKeyListener(this);
        usernameLoginButton.setOnKeyListener(this);
        submitButton.setOnKeyListener(this);
        usernameEdit.setOnKeyListener(this);
        passwordEdit.setOnKeyListener(this);
        usernameLoginButton.setOnTouchListener(new LoginTouchListener(this));

        // set the saved username
        String prev_username = Prefs.getString(AppState.KEY_USERNAME, "");
        // Removes every occurrence of the suffix, not only a trailing one; for example suffix "@x"
        // turns "a@xb@x" into "ab".
        prev_username = prev_username.replace(AppConfig.USERNAME_SUFFIX, "");
        usernameEdit.setText(prev_username);
        // Puts the cursor at the end so typing continues after the restored name.
        usernameEdit.setSelection(usernameEdit.getText().length());

        // Has no effect on first creation because resumed is still false; onResume repeats it.
        updateFormVisibility();

        return view;
    }
}

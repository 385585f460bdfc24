/*
 * Shows the signed-in account's details on a pager tab and carries out logout. onCreateView binds
 * the text views and applies the AppConfig switches for the service-period panel and the logout
 * button. onStart marks the fragment resumed and fills the views from the shared
 * UserSession.authInfo through refreshAccountInfo. A logout click wipes the cache, playback,
 * session memory and stored credentials, then moves the host Spark activity and its LoginFragment
 * back to the login form. Key handling keeps D-pad focus inside the tab except for left, which
 * returns focus to the activity's user tab.
 */
package app.ui.account;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blacklite.server.R;
import com.lzy.okgo.db.CacheManager;

import app.live.AppConfig;
import app.live.AppState;
import app.live.Strings;
import app.live.data.ChannelStore;
import app.live.data.UserSession;
import app.live.menu.BaseFragment;
import app.live.menu.LoginFragment;
import app.live.storage.Prefs;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.bitspark.android.Spark;

public class LoginSuccessFragment extends BaseFragment implements View.OnKeyListener, View.OnClickListener {

    public RelativeLayout servicePeriodPanel;
    public TextView usernameText, userStatusText, expireTimeText, expireNoticeText;
    public TextView serviceNameText, resellerText, phoneText, websiteText;

    public Button logoutButton;

    /**
     * Set in onStart; refreshAccountInfo does nothing while it is false, so calls that arrive
     * before the fragment first starts are ignored.
     */
    public boolean resumed = false;


    @Override
    public void onStart() {
        super.onStart();
        resumed = true;

        Strings.decode("");

        Strings.decode("");

        refreshAccountInfo();
    }

    /**
     * Fills the account views from UserSession.authInfo; nothing happens when authInfo or its
     * service is null, and the user-specific views are left untouched when authInfo.user is null.
     */
    public void refreshAccountInfo() {

        Strings.decode("");

        Strings.decode("");

        if (!resumed) {
            Strings.decode("");
            Strings.decode("");
            return;
        }

        if (UserSession.authInfo != null && UserSession.authInfo.service != null) {

            serviceNameText.setText(UserSession.authInfo.service.name);
            resellerText.setText(UserSession.authInfo.service.reseller);
            // The status color is reset on each refresh so the red set for a disabled user does
            // not remain after the status changes.
            userStatusText.setTextColor(ContextCompat.getColor(getContext(), R.color.user_center_txt_color));
            if (UserSession.authInfo.user != null) {
                String userName = UserSession.authInfo.user.user_name;
                if (userName != null) {
                    // Strips the configured suffix from the stored login name before display; a
                    // null name leaves the previous text in place.
                    userName = userName.replace(AppConfig.USERNAME_SUFFIX, "");
                    usernameText.setText(userName);
                }

                usernameText.setSelected(true);

                String userStatus = getResources().getString(R.string.user_status_enabled);
                // Any status other than -1 or 0 keeps the enabled text and the default color.
                switch (UserSession.authInfo.user.user_status) {
                    case -1:
                        userStatus = getResources().getString(R.string.user_status_registered);
                        break;

                    case 0:
                        userStatus = getResources().getString(R.string.user_status_disabled);
                        userStatusText.setTextColor(Color.RED);
                        break;
                }
                userStatusText.setText(userStatus);

                long expire_time = UserSession.authInfo.user.EndTime;
                if (expire_time > 0) {
                    SimpleDateFormat sdf = new SimpleDateFormat(Strings.decode(""), Locale.getDefault());
                    expireTimeText.setText(sdf.format(expire_time));

                    // Remaining time uses the server-corrected clock and integer division, which
                    // truncates toward zero: 77 hours left gives 3 days and 5 hours, so the day
                    // message shows 3; 10 hours left gives 0 days and the hour message shows 10;
                    // an expired account at -30 hours gives -1 and -6, both clamped to 0 below.
                    long remain_hours = (expire_time - (System.currentTimeMillis() + Prefs.serverTimeOffset)) / 3600 / 1000;
                    int remain_days = (int) (remain_hours / 24);
                    int remain_hours_portion = (int) (remain_hours % 24);

                    if (remain_days < 0) remain_days = 0;
                    if (remain_hours_portion < 0) remain_hours_portion = 0;

                    if (remain_days == 0) {
                        expireNoticeText.setText(String.format(getString(R.string.service_expire_info_hours), remain_hours_portion));
                    } else {
                        expireNoticeText.setText(String.format(getString(R.string.service_expire_info), remain_days));
                    }

                } else {
                    // A non-positive end time is treated as no expiry limit, and the expiry notice
                    // is left unchanged.
                    expireTimeText.setText(getResources().getString(R.string.nolimit));
                }
            }

            // Runs after the expiry text, so a type 1 service shows the demo notice in place of
            // the remaining time.
            if (UserSession.authInfo.service.type == 1) {
                expireNoticeText.setText(getResources().getString(R.string.demo_service));
            }

            phoneText.setText(UserSession.authInfo.service.telephone);
            websiteText.setText(UserSession.authInfo.service.website);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout params declared on the XML root are not applied
        // against the container.
        View view = inflater.inflate(R.layout.userviewpager_loginsuccess, null);

        // get resources
        logoutButton = view.findViewById(R.id.logout);

        serviceNameText = view.findViewById(R.id.service_name);
        resellerText = view.findViewById(R.id.reseller);
        usernameText = view.findViewById(R.id.username);
        userStatusText = view.findViewById(R.id.user_status);
        expireTimeText = view.findViewById(R.id.expire_time);
        expireNoticeText = view.findViewById(R.id.expire_notice);
        phoneText = view.findViewById(R.id.phone);
        websiteText = view.findViewById(R.id.website);

        servicePeriodPanel = view.findViewById(R.id.servie_period_panel);
        if (!AppConfig.SHOW_SERVICE_PERIOD) {
            servicePeriodPanel.setVisibility(View.GONE);
        }

        logoutButton.setOnClickListener(this);
        logoutButton.setOnKeyListener(this);

        // With logout disabled the button is hidden, so the service name becomes focusable and
        // takes the key listener to keep a D-pad target in this tab.
        if (!AppConfig.ENABLE_LOGOUT) {
            logoutButton.setVisibility(View.GONE);
            serviceNameText.setFocusable(true);
            serviceNameText.setOnKeyListener(this);
        }

        return view;
    }

    /**
     * Shows or hides the logout button only when logout is enabled and the view has been created;
     * otherwise the call has no effect.
     */
    public void setLogoutVisible(boolean visible) {

        if (AppConfig.ENABLE_LOGOUT && logoutButton != null) {
            if (logoutButton.getVisibility() != View.VISIBLE && visible)
                logoutButton.setVisibility(View.VISIBLE);
        }
        if (AppConfig.ENABLE_LOGOUT && logoutButton != null) {
            if (logoutButton.getVisibility() == View.VISIBLE && !visible)
                logoutButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Logout clears the cache, stops playback, drops the in-memory channel list and session,
        // removes the stored login keys and commits them before moving the UI, so a restart after
        // this point finds no saved credentials.
        if (id == R.id.logout) {
            // logout

            // clean the cache
            CacheManager.CacheManagerHolder.instance.clear();

            Spark.player.stop();

            // clear memory
            ChannelStore.channels = null;
            UserSession.authInfo = null;

            // clear preferences
            Prefs.remove(AppState.KEY_LOGGED_IN);
            Prefs.remove(AppState.KEY_LOGIN_ERROR);
            Prefs.remove(AppState.KEY_SESSION);
            Prefs.remove(AppState.KEY_USERNAME);
            Prefs.remove(AppState.KEY_PASSWORD);
            Prefs.commit();

            // The host activity must be a Spark; its pager adapter's user fragment is cast to
            // LoginFragment and reset to its first login page with the logout button hidden and
            // the password field emptied.
            Spark spark = (Spark) getActivity();

            Spark.uiHandler.sendEmptyMessage(83);
            spark.mainPager.setCurrentItem(AppState.PAGE_LOGIN);

            LoginFragment userCenterFragment = (LoginFragment) spark.pagerAdapter.userFragment;

            userCenterFragment.loginSuccessTab.setLogoutVisible(false);
            userCenterFragment.pager.setCurrentItem(AppState.loginPages[0]);
            userCenterFragment.loginTab.updateFormVisibility();
            userCenterFragment.loginTab.passwordEdit.setText("");

            Spark.uiHandler.sendEmptyMessage(9990);
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {

        int id = view.getId();
        // Only the first down event of a key press is handled here; repeats and key-up events go
        // to the base class.
        boolean evt_dn = (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN);

        if (evt_dn) {
            // Up and down on the logout button keep focus there instead of leaving the tab.
            if (id == R.id.logout && (keyCode == KeyEvent.KEYCODE_DPAD_UP
                    || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {

                logoutButton.requestFocus();
                logoutButton.setSelected(true);
                return true;
            }

            // Left from any view with this listener moves focus to the activity's user tab and
            // checks it; right is consumed so focus does not move.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                Spark spark = (Spark) getActivity();
                spark.userTab.requestFocus();
                spark.userTab.setChecked(true);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                return true;
            }
        }

        return super.onKey(view, keyCode, event);
    }

    @Override
    public void onAttach(Activity activity) {
        // Only delegates to the base class.
        super.onAttach(activity);
    }
}

/*
 * Runs a settings screen whose rows are RelativeLayouts that onCreateView looks up and wires to
 * this fragment as click, key and focus listener. A click either cycles an option list and saves
 * the new index in Prefs, or starts an action: logging out, wiping cached data, checking for
 * updates, changing the password or showing an about box. The key handler keeps D-pad focus within
 * the rows or returns it to the activity's menu list, and the focus handler shows arrows on the
 * focused row. All handlers read fields set in onCreateView, so it must run first.
 */
package app.live.menu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.blacklite.server.R;
import com.gutavo.site.DateConverter;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.request.GetRequest;

import app.live.Strings;
import app.live.AppConfig;
import app.live.AppInfo;
import app.live.AppState;
import app.live.data.ChannelStore;
import app.live.data.LocalCache;
import app.live.data.PlaylistCache;
import app.live.data.Updater;
import app.live.data.UserSession;
import app.live.dialog.InfoDialog.UpdateDialogHolder;
import app.live.dialog.PasswordDialog;
import app.live.dialog.PasswordCancelListener;
import app.live.dialog.PasswordSubmitListener;
import app.ui.account.LoginFormFragment;
import app.ui.account.LoginSuccessFragment;
import app.live.storage.Prefs;

import java.io.File;
import java.util.ArrayList;

import lib.ui.widget.ViewAdjuster;

import org.bitspark.android.Spark;
import org.bitspark.android.beans.AuthInfo;

public class SettingFragment
        extends BaseFragment
        implements View.OnKeyListener,
                   View.OnClickListener,
                   View.OnFocusChangeListener
{
    public static final String LOG_TAG                  = "BSSetting";
    public View                rootView                 ;
    /**
     * Clickable rows, all looked up and given listeners in onCreateView; onClick and onFocusChange
     * tell them apart by comparing view ids.
     */
    public RelativeLayout      autoStartBg, mediaTypeBg, connTypeBg, playerBg, passwordBg, clearDataBg, updateBg, aboutUsBg, serverBg;
    public RelativeLayout      focusStart               ;
    /**
     * Arrow icons beside a row, shown by onFocusChange only while that row has focus.
     */
    public ImageView           autoStartLeft, autoStartRight, connTypeLeft, connTypeRight, playerLeft, playerRight, serverLeft, serverRight;
    /**
     * Display labels for each cyclable row; a stored index picks the label, so each saved index
     * must stay below its list's size.
     */
    public ArrayList<String>   autoStartOptions         , mediaTypeNames, connTypes, playerNames, serverNames;
    public TextView            autoStartText, mediaTypeText, connTypeText, playerText, updateText, vencimento, user, serverText;
    public Updater             updater                  ;
    /**
     * Only incremented in onClick and reduced modulo the list size when used, so it can grow past
     * the list: with two players, 1 becomes 2, which shows and stores entry 0, and the next click
     * gives 3, entry 1.
     */
    public int                 playerIndex              = 0;
    /**
     * Unlike playerIndex, mediaTypeIndex and serverIndex are wrapped on each increment and so stay
     * inside their lists.
     */
    public int                 mediaTypeIndex           = 0;
    public int                 connTypeIndex            = 0;
    public int                 serverIndex              = 0;
    /**
     * Read from Prefs in onCreateView and used only to choose the row's label.
     */
    public boolean             isAutoStart              = false;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() { super.onPause(); }

    public final void downloadApk(final String url, final UpdateDialogHolder dlgHolder, final DialogInterface dialogInterface)
    {
        // The APK is saved in the app cache directory under the last path segment of the URL, so a
        // URL ending in "files/app.apk" gives "app.apk"; with no slash, lastIndexOf returns -1 and
        // the whole URL becomes the name.
        String   apkPath  = getContext().getCacheDir().getAbsolutePath();
        int      pos      = url.lastIndexOf("/");
        String   apkName  = url.substring(pos + 1);
        GetRequest request = new GetRequest(url);
        // NO_CACHE makes OkGo fetch from the network without reading or writing its cache;
        // UpdateDownloadCallback receives the target folder, the file name and both dialog
        // objects.
        request.cacheMode(CacheMode.NO_CACHE).execute(new UpdateDownloadCallback(
                this,
                apkPath,
                apkName,
                dialogInterface,
                dlgHolder
        ));
    }

    public final void installApk(File file)
    {
        Uri uri;
        if (Build.VERSION.SDK_INT < 24) {
            uri = Uri.fromFile(file);
        } else {
            Context context = getActivity();
            // The authority is the package name plus ".provider" and must match a FileProvider
            // declared in the manifest, or getUriForFile throws.
            uri = FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".provider", file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra("android.intent.extra.NOT_UNKNOWN_SOURCE", true);
        // setDataAndType replaces the URI set by the constructor and adds the MIME type the
        // package installer matches on.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // setFlags overwrites all flags, so it must come before addFlags; in the other order the
        // read grant would be lost.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Lets the installer read the FileProvider content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        this.getActivity().startActivity(intent);
    }

    public void showUpdateDialog()
    {
        UpdateDialogHolder dlgHolder = new UpdateDialogHolder(getContext());
        // Reads the static Updater.VersionInfo.release, so a version check must have filled it
        // before this is called.
        String message = getResources().getString(R.string.latest_version) + ": " + Updater.VersionInfo.release.versionName + "\n"
                + Updater.VersionInfo.release.changeLog;
        dlgHolder.message = message;
        dlgHolder.setTitle(R.string.update_info);
        String update_later_button_text = getResources().getString(R.string.update_later);
        String update_now_button_text   = getResources().getString(R.string.update_now);
        // The later button is offered only when the running versionCode is above
        // incompatibleVersion; with versionCode 10 and incompatibleVersion 10 the dialog offers
        // only update now.
        if (AppInfo.versionCode > Updater.VersionInfo.incompatibleVersion) {
            UpdateLaterListener listener = new UpdateLaterListener(this);
            dlgHolder.negativeText = update_later_button_text;
            dlgHolder.negativeListener = listener;
        }

        UpdateDialogClickListener updateNowListener = new UpdateDialogClickListener(this, dlgHolder);
        dlgHolder.positiveText = update_now_button_text;
        dlgHolder.positiveListener = updateNowListener;
        dlgHolder.build().show();
        // Focus moves to the dialog's view after show() so remote key presses reach it;
        // dlgHolder.view is read only after build().
        dlgHolder.view.requestFocus();
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == playerBg.getId()) {
            playerIndex++;
            playerText.setText(playerNames.get(playerIndex % playerNames.size()));

            Prefs.put("SP_PLAYER", playerIndex % playerNames.size());

            // Called after the new index is saved to Prefs.
            Spark.onPlayerChanged();
        }

        else if (id == autoStartBg.getId()) {

            // A click on this row logs the user out: caches, the channel list and the session are
            // dropped, the stored credential keys are removed and then every remaining preference
            // is cleared.
            CacheManager.getInstance().clear();
            Spark.dataCache.clear();

            ChannelStore.channels = null;

            UserSession.authInfo = null;

            Prefs.remove(AppState.userNameKey);
            Prefs.remove(AppState.loginStateKey);
            Prefs.remove(AppState.passwordKey);
            Prefs.remove(AppState.tokenKey);
            Prefs.remove(AppState.authDataKey);

            Prefs.clear();

            // The cast assumes the hosting activity is Spark; any other host throws
            // ClassCastException.
            Spark    s = (Spark) getActivity();

            Spark.uiHandler.sendEmptyMessage(83);
            s.mainPager.setCurrentItem(AppState.userPageIndex);
            // The user page's LoginFragment must already have built its view, since loginTab,
            // loginSuccessTab and pager are only assigned in its onCreateView.
            LoginFragment  userCenterFragment = (LoginFragment) s.pagerAdapter.userFragment;
            LoginFormFragment    loginForm    = userCenterFragment.loginTab;
            LoginSuccessFragment loginSuccess = userCenterFragment.loginSuccessTab;
            loginSuccess.setLogoutVisible(false);
            // Returns the login pager to the form page after hiding the logout control, so the
            // screen matches the cleared session.
            userCenterFragment.pager.setCurrentItem(AppState.loginPages[0]);
            loginForm.updateFormVisibility();
            loginForm.usernameEdit.setText("");
            Spark.uiHandler.sendEmptyMessage(9990);

        }
        else if (id == mediaTypeBg.getId()) {
            mediaTypeIndex++;
            // Wrapped at once: with two entries, 0 goes to 1 and 1 back to 0.
            mediaTypeIndex %= mediaTypeNames.size();
            mediaTypeText.setText(mediaTypeNames.get(mediaTypeIndex));

            Prefs.put("VOD_MEDIA_TYPE", mediaTypeIndex);
        }
        else if (id == serverBg.getId()) {
            serverIndex++;
            // Three server names, so the stored value cycles 0, 1, 2, 0.
            serverIndex %= serverNames.size();
            serverText.setText(serverNames.get(serverIndex));

            Prefs.put("SERVER", serverIndex);
        }
        else if (id == clearDataBg.getId()) {
            // Clears OkGo's cache, the local and activity data caches, the channel store and the
            // playlist cache, notifying LiveMenuFragment's handler after the channel store and
            // again after the playlists.
            CacheManager.getInstance().clear();

            LocalCache.clear();

            Spark.dataCache.clear();

            ChannelStore.clear();

            Strings.decrypt("");
            // Each send needs its own Message object, because a Message already in a queue cannot
            // be sent again.
            Message groupMessage = new Message();
            groupMessage.what = 1;
            LiveMenuFragment.handler.sendMessage(groupMessage);

            PlaylistCache.clear();

            Strings.decrypt("");
            Message channelMessage = new Message();
            channelMessage.what = 1;
            LiveMenuFragment.handler.sendMessage(channelMessage);

            Spark.showToastRes(R.string.done);
        }
        else if (id == updateBg.getId()) {
            // The static flag is set before check() runs; a new Updater is created on every click
            // and kept in the updater field.
            Spark.manualUpdate = true;
            updater  = new Updater();
            updater.check();
        }

        else if (id == passwordBg.getId()) {

            PasswordDialog.Builder builder = new PasswordDialog.Builder(getContext());
            // The listener is set first, because the submit button below is wired only when
            // builder.listener is non-null.
            builder.listener = new PasswordChangeListener(this);
            LayoutInflater inflater = (LayoutInflater) builder.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            PasswordDialog dialog = new PasswordDialog(builder.context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_new_pwd_layout, null);
            ViewAdjuster.adjust(layout, 3, 3);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            builder.oldPasswordEdit = layout.findViewById(R.id.old_password);
            builder.newPasswordEdit = layout.findViewById(R.id.new_password);
            TextView errorText = layout.findViewById(R.id.error);
            builder.positiveButton = layout.findViewById(R.id.positiveButton);
            if (builder.listener != null) {
                builder.positiveButton.setOnClickListener(new PasswordSubmitListener(builder, errorText, dialog));
            }
            builder.negativeButton = layout.findViewById(R.id.negativeButton);
            builder.negativeButton.setOnClickListener(new PasswordCancelListener(builder, dialog));
            dialog.setContentView(layout);
            // Focus goes to the old-password field before the dialog is shown.
            builder.oldPasswordEdit.requestFocus();
            // show the soft keyboard with the dialog
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.show();
        }

        else if (id == aboutUsBg.getId()) {
            UpdateDialogHolder dlgHolder = new UpdateDialogHolder(getContext());
            dlgHolder.setTitle(R.string.about_us);
            dlgHolder.message = (String) dlgHolder.context.getText(R.string.about_us_text);
            dlgHolder.iconId = R.mipmap.info_l;
            String close_button_text   = getContext().getResources().getString(R.string.close);
            AboutClickListener  aboutClickListener = new AboutClickListener(this);
            dlgHolder.positiveText = close_button_text;
            dlgHolder.positiveListener = aboutClickListener;
            dlgHolder.build().show();
            dlgHolder.view.requestFocus();

        }
    }

    @Override
    public boolean onKey(final View v, int keyCode, final KeyEvent event) {
        if (event.getRepeatCount() == 0) {
            int action = event.getAction();
            switch (action) {
                case KeyEvent.ACTION_DOWN:
                    break;
                case KeyEvent.ACTION_UP:

                    break;
            }
        }

        int id = v.getId();
        // Left from any row returns focus to the activity's menu list; the action is not checked,
        // so this runs for both key down and key up.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            Spark s = (Spark) getActivity();
            s.menuList.requestFocus();
            return true;
        }
        else if (id == focusStart.getId() && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            return true;
        }

        else if (id == updateBg.getId() && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return true;
        }

        // All other keys go to BaseFragment.onKey.
        return super.onKey(v, keyCode, event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        int id = v.getId();

        // INVISIBLE hides the arrows but keeps their space, so the row does not shift as focus
        // moves; rows without a branch here, such as clear data and update, ignore focus changes.
        if (id == playerBg.getId()) {
            if (hasFocus) {
                playerLeft.setVisibility(View.VISIBLE);
                playerRight.setVisibility(View.VISIBLE);
            } else {
                playerLeft.setVisibility(View.INVISIBLE);
                playerRight.setVisibility(View.INVISIBLE);
            }
        }
        else if (id == autoStartBg.getId()) {
            if (hasFocus) {
                autoStartLeft.setVisibility(View.VISIBLE);
                autoStartRight.setVisibility(View.VISIBLE);
            } else {
                autoStartLeft.setVisibility(View.INVISIBLE);
                autoStartRight.setVisibility(View.INVISIBLE);
            }
        }
        else if (id == connTypeBg.getId()) {
            if (hasFocus) {
                connTypeLeft.setVisibility(View.VISIBLE);
                connTypeRight.setVisibility(View.VISIBLE);
            } else {
                connTypeLeft.setVisibility(View.INVISIBLE);
                connTypeRight.setVisibility(View.INVISIBLE);
            }
        }
        else if (id == serverBg.getId()) {
            if (hasFocus) {
                serverLeft.setVisibility(View.VISIBLE);
                serverRight.setVisibility(View.VISIBLE);
            } else {
                serverLeft.setVisibility(View.INVISIBLE);
                serverRight.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public android.view.View onCreateView(
            android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState)
    {
        // Inflated with a null parent, so the root's XML layout parameters are not resolved
        // against a container.
        rootView = inflater.inflate(R.layout.fragment_setting, null);

        autoStartOptions = new ArrayList<>();
        autoStartOptions.add(getString(R.string.auto_start_on));
        autoStartOptions.add(getString(R.string.auto_start_off));

        autoStartBg = rootView.findViewById(R.id.auto_start_bg);
        vencimento =  rootView.findViewById(R.id.expire_notice);

        AuthInfo info = UserSession.authInfo;
        // The expiry date and user name are filled only when a session with a user is present;
        // otherwise the user field stays null.
        if(info!=null && info.user!=null) {
            String end_time = DateConverter.convertEndTimeToString(info.user.EndTime);
            vencimento.setText(end_time);
            user = rootView.findViewById(R.id.user_status);
            AuthInfo.UserBean bean = UserSession.authInfo.user;
            if (bean != null) {
                String user_name = bean.user_name;
                if (user_name != null)
                    user.setText(user_name);
            }

        }
        autoStartText = rootView.findViewById(R.id.poweron_text);
        autoStartLeft = rootView.findViewById(R.id.poweron_left);
        autoStartRight = rootView.findViewById(R.id.poweron_right);
        autoStartBg.setOnClickListener(this);
        autoStartBg.setOnKeyListener(this);
        autoStartBg.setOnFocusChangeListener(this);
        // The saved flag only picks the label; AppConfig.autoStartDefault is the fallback passed
        // when reading it.
        isAutoStart = Prefs.getBoolean("SP_IS_AUTO_START", AppConfig.autoStartDefault);
        if(isAutoStart){
            autoStartText.setText(R.string.auto_start_on);
        }else{
            autoStartText.setText(R.string.auto_start_off);
        }


        serverNames   = new ArrayList<>();
        serverNames.add(getString(R.string.server_main));
        serverNames.add(getString(R.string.server_bk) + " 1");
        serverNames.add(getString(R.string.server_bk) + " 2");
        serverBg    = rootView.findViewById(R.id.server_bg);
        serverText  = rootView.findViewById(R.id.server_text);
        serverLeft  = rootView.findViewById(R.id.server_left);
        serverRight = rootView.findViewById(R.id.server_right);
        serverBg.setOnClickListener(this);
        serverBg.setOnKeyListener(this);
        serverBg.setOnFocusChangeListener(this);
        // The saved index is used directly, so it must be 0, 1 or 2; onClick only ever saves
        // values in that range.
        serverIndex = Prefs.getInt("SERVER", 0);
        serverText.setText(serverNames.get(serverIndex));
        // Hidden rows keep their listeners; GONE also removes them from the layout and the focus
        // order.
        if(!AppConfig.serverSwitchEnabled) {
            serverBg.setVisibility(View.GONE);
        }


        mediaTypeNames = new ArrayList<>();
        mediaTypeNames.add("");
        mediaTypeNames.add("TS");
        mediaTypeBg = rootView.findViewById(R.id.media_type_bg);
        mediaTypeText = rootView.findViewById(R.id.media_type_text);
        ImageView mediaTypeLeft = rootView.findViewById(R.id.media_type_left);
        ImageView mediaTypeRight = rootView.findViewById(R.id.media_type_right);
        mediaTypeBg.setOnClickListener(this);
        mediaTypeBg.setOnKeyListener(this);
        mediaTypeBg.setOnFocusChangeListener(this);
        mediaTypeIndex = Prefs.getInt("VOD_MEDIA_TYPE", 0);
        // Index 0 is an empty label; the row is hidden whatever the saved value.
        mediaTypeText.setText(mediaTypeNames.get(mediaTypeIndex));
        mediaTypeBg.setVisibility(View.GONE);

        connTypes = new ArrayList<>();
        connTypes.add(getString(R.string.vod_conn_type_auto));
        connTypes.add(getString(R.string.vod_conn_type_tcp));
        connTypes.add(getString(R.string.vod_conn_type_udp));
        connTypeBg = rootView.findViewById(R.id.vod_conn_type_bg);
        connTypeText = rootView.findViewById(R.id.vod_conn_type_text);
        connTypeLeft = rootView.findViewById(R.id.vod_conn_type_left);
        connTypeRight = rootView.findViewById(R.id.vod_conn_type_right);
        // onClick has no branch for this row, so clicks on it change nothing.
        connTypeBg.setOnClickListener(this);
        connTypeBg.setOnKeyListener(this);
        connTypeBg.setOnFocusChangeListener(this);
        connTypeIndex = Prefs.getInt("VOD_CONN_TYPE", 0);
        connTypeText.setText(connTypes.get(connTypeIndex));
        connTypeBg.setVisibility(View.GONE);

        playerNames = new ArrayList<>();
        playerNames.add(getString(R.string.player_system));
        playerNames.add(getString(R.string.player_exo));
        playerBg = rootView.findViewById(R.id.player_bg);
        playerText = rootView.findViewById(R.id.player_text);
        playerLeft = rootView.findViewById(R.id.player_left);
        playerRight = rootView.findViewById(R.id.player_right);
        playerBg.setOnClickListener(this);
        playerBg.setOnKeyListener(this);
        playerBg.setOnFocusChangeListener(this);
        // onClick saves only 0 or 1, but the AppConfig.defaultPlayer fallback must also be below
        // playerNames.size() or get() throws.
        playerIndex = Prefs.getInt("SP_PLAYER", AppConfig.defaultPlayer);
        playerText.setText(playerNames.get(playerIndex));

        passwordBg = rootView.findViewById(com.youth.banner.R.id.async);
        passwordBg.setOnKeyListener(this);
        passwordBg.setOnClickListener(this);
        passwordBg.setOnFocusChangeListener(this);
        if (AppConfig.passwordApi == ""){
            passwordBg.setVisibility(View.GONE);
        }

        clearDataBg = rootView.findViewById(R.id.clear_data_bg);
        clearDataBg.setOnKeyListener(this);
        clearDataBg.setOnClickListener(this);
        clearDataBg.setOnFocusChangeListener(this);

        updateBg = rootView.findViewById(R.id.update_bg);
        updateText = rootView.findViewById(R.id.update_text);
        String current_ver = getContext().getResources().getString(R.string.current_version);
        // Shows the label, a colon and the installed versionName with no space between.
        StringBuilder version = new StringBuilder().append(current_ver).append(":");
        version.append(AppInfo.versionName);
        updateText.setText(version.toString());
        updateBg.setOnKeyListener(this);
        updateBg.setOnClickListener(this);
        updateBg.setOnFocusChangeListener(this);

        aboutUsBg = rootView.findViewById(R.id.aboutus_bg);
        aboutUsBg.setOnKeyListener(this);
        aboutUsBg.setOnClickListener(this);
        aboutUsBg.setOnFocusChangeListener(this);
        aboutUsBg.setVisibility(View.GONE);

        // The auto-start row is the top row; onKey blocks up on it.
        focusStart = autoStartBg;
        if (!AppConfig.vodConnTypeEnabled) {
            connTypeBg.setVisibility(View.GONE);

        }
        // The about row starts GONE and is shown only when the config enables it.
        if (AppConfig.aboutUsEnabled){
            aboutUsBg.setVisibility(View.VISIBLE);
        }
        return rootView;
    }
}

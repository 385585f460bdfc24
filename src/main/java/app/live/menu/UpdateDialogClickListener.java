/*
 * Confirm handler of the update dialog. It starts downloading VersionInfo.release.url through
 * SettingFragment.downloadApk, then disables the confirm button so it cannot be pressed again.
 * When the installed versionCode is above VersionInfo.incompatibleVersion, it also greys out and
 * disables the retry button. UpdateDownloadCallback re-enables that button if the download fails.
 */
package app.live.menu;

import android.content.DialogInterface;

import com.blacklite.server.R;

import app.live.AppInfo;
import app.live.data.Updater.VersionInfo;
import app.live.dialog.InfoDialog.UpdateDialogHolder;

public class UpdateDialogClickListener implements DialogInterface.OnClickListener {

    public final SettingFragment owner;
    public final UpdateDialogHolder dialogHolder;
    public UpdateDialogClickListener(SettingFragment fragment, UpdateDialogHolder holder) {
        owner = fragment;
        dialogHolder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.downloadApk(VersionInfo.release.url, dialogHolder, dialog);
        dialogHolder.confirmButton.setClickable(false);
        dialogHolder.confirmButton.setFocusable(false);
        dialogHolder.confirmButton.setFocusableInTouchMode(false);
        if (AppInfo.versionCode > VersionInfo.incompatibleVersion) {
            int textColor = owner.getResources().getColor(R.color.dialog_btn_text);
            dialogHolder.retryButton.setTextColor(textColor);
            dialogHolder.retryButton.setFocusable(false);
            dialogHolder.retryButton.setClickable(false);
            dialogHolder.retryButton.setFocusableInTouchMode(false);
        }
    }
}

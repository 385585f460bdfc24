/*
 * OkGo FileCallback for the update download, sharing the dialog holder with
 * UpdateDialogClickListener. Progress updates replace the status text with a progress bar. An
 * error shows a toast and re-enables the retry button, under the same version check that disabled
 * it. Success dismisses the dialog and passes the downloaded file to SettingFragment.installApk.
 */
package app.live.menu;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.blacklite.server.R;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import app.live.AppInfo;
import app.live.Strings;
import app.live.data.Updater.VersionInfo;
import app.live.dialog.InfoDialog.UpdateDialogHolder;

import java.io.File;

import org.bitspark.android.Spark;

public class UpdateDownloadCallback extends FileCallback {

    public final DialogInterface dialog;
    public final SettingFragment owner;
    public final UpdateDialogHolder dialogHolder;
    public UpdateDownloadCallback(SettingFragment owner, String path, String name,
                           DialogInterface dialog, UpdateDialogHolder holder) {
        // path and name are passed to FileCallback as the target folder and the file name.
        super(path, name);
        this.dialog = dialog;
        this.owner = owner;
        this.dialogHolder = holder;
    }

    @Override
    public void downloadProgress(Progress progress) {
        dialogHolder.statusText.setVisibility(View.GONE);
        dialogHolder.progressBar.setVisibility(View.VISIBLE);
        dialogHolder.progressBar.setMax(100);
        // progress.fraction runs from 0 to 1 and is scaled to the bar's maximum of 100; for
        // example, 0.37 shows as 37.
        dialogHolder.progressBar.setProgress(
            (int) (100 * progress.fraction));
        dialogHolder.statusText.requestFocus();
    }

    @Override
    public void onError(Response<File> response) {
        Spark.showToastText(Strings.get(""), Toast.LENGTH_SHORT);
        // The retry button is re-enabled only under the same version condition that disabled it on
        // confirm.
        if (AppInfo.versionCode > VersionInfo.incompatibleVersion) {
            int textColor = owner.getResources().getColor(R.color.dialog_btn_text);
            dialogHolder.retryButton.setTextColor(textColor);
            dialogHolder.retryButton.setFocusable(true);
            dialogHolder.retryButton.setClickable(true);
            dialogHolder.retryButton.setFocusableInTouchMode(true);
        }
    }

    @Override
    public void onSuccess(Response<File> response) {
        // The dialog is dismissed before the downloaded file is handed over for installation.
        dialog.dismiss();
        owner.installApk(response.body());
    }
}

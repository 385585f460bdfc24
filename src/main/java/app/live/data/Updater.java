/*
 * Fetches the server's version record, keeps it in static VersionInfo fields, and then either
 * opens the upgrade dialog on the settings page or shows a status toast.
 */
package app.live.data;

import com.blacklite.server.R;

import app.live.AppInfo;
import app.live.menu.SettingFragment;

import org.bitspark.android.Spark;

public class Updater {

    public static class VersionInfo {
        public static VersionInfo release;
        public static int incompatibleVersion;
        public String versionName, url, changeLog;
        public int versionCode;
    }

    // 读取服务器版本信息，有新版本时弹出升级对话框
    public void check() {
        Spark.request("version", o -> {
            if (o != null) {
                VersionInfo.release = Spark.gson.fromJson(o.get("release"), VersionInfo.class);
                VersionInfo.incompatibleVersion = o.get("incompatibleVersion").getAsInt();
            }
            // Compares versions only for a non-null reply; for example a server versionCode of 2
            // against AppInfo.versionCode 1 opens the dialog on pager page 1.
            if (o != null && VersionInfo.release.versionCode > AppInfo.versionCode) {
                ((SettingFragment) Spark.instance.pagerAdapter.getItem(1)).showUpdateDialog();
            } else if (Spark.manualUpdate) {
                // Toasts only on a manual check: server_err when the reply was null, otherwise
                // is_latest_version.
                Spark.showToastRes(o == null ? R.string.server_err : R.string.is_latest_version);
            }
        });
    }
}

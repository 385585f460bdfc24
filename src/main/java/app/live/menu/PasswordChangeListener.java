/*
 * Sends the session token with the old and new passwords to the password endpoint, stores the new
 * password locally only when the server reports success, and toasts either outcome.
 */
package app.live.menu;

import com.blacklite.server.R;

import app.live.AppConfig;
import app.live.AppState;
import app.live.storage.Prefs;

import org.bitspark.android.Spark;

/**
 * 把旧密码和新密码发给服务器的改密接口，成功后保存新密码
 */
public class PasswordChangeListener {

    public PasswordChangeListener(SettingFragment fragment) {
    }

    public void change(String oldPassword, String newPassword) {
        Spark.request(AppConfig.passwordApi, o -> {
            // Success means a non-null reply whose code field equals 0.
            boolean changed = o != null && o.get("code").getAsInt() == 0;
            if (changed) {
                // Only the stored password is replaced; the session token is left as it was.
                Prefs.putString(AppState.KEY_PASSWORD, newPassword);
            }
            Spark.showToastRes(changed ? R.string.password_changed : R.string.password_change_failed);
        }, "token", Prefs.getString(AppState.KEY_SESSION, ""), "old", oldPassword, "new", newPassword);
    }
}

/*
 * On click, validates the trimmed old and new passwords from the builder's fields, then either
 * shows an error line inside the dialog or hands both passwords to the builder's listener and
 * closes the dialog.
 */
package app.live.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.blacklite.server.R;

/**
 * 检查两个密码框，有误时在对话框里提示，否则交给 builder.listener
 */
public class PasswordSubmitListener implements View.OnClickListener {
    public final PasswordDialog.Builder builder;
    public final TextView errorText;
    public final Dialog dialog;

    public PasswordSubmitListener(PasswordDialog.Builder builder, TextView errorText, Dialog dialog) {
        this.builder = builder;
        this.errorText = errorText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String oldPassword = builder.oldPasswordEdit.getText().toString().trim();
        String newPassword = builder.newPasswordEdit.getText().toString().trim();
        // The blank check runs first, so an empty field shows password_cannot_blank even when the
        // other field is too short.
        if (oldPassword.isEmpty() || newPassword.isEmpty()) {
            errorText.setText(R.string.password_cannot_blank);
        } else if (oldPassword.length() < 4 || newPassword.length() < 4) {
            errorText.setText(String.format(builder.context.getString(R.string.password_too_short), 4));
        } else {
            // Starts the change request before dismissing; its server result arrives later as a
            // toast.
            builder.listener.change(oldPassword, newPassword);
            dialog.dismiss();
            return;
        }
        // Reached only on the two error paths, since the success branch returns.
        errorText.setVisibility(View.VISIBLE);
    }
}

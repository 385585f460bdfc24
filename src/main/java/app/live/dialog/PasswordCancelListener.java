/*
 * Click handler that only dismisses the dialog it was constructed with, so anything typed in the
 * password fields is dropped without being submitted.
 */
package app.live.dialog;

import android.app.Dialog;
import android.view.View;

public class PasswordCancelListener implements View.OnClickListener {
    public final Dialog dialog;

    public PasswordCancelListener(PasswordDialog.Builder builder, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}

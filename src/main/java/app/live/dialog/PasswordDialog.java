/*
 * Provides a dialog type with a caller-chosen theme, plus a Builder that holds the context, the
 * two password fields, the buttons and the PasswordChangeListener; PasswordSubmitListener reads
 * these fields, so they must be assigned before a submit click.
 */
package app.live.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import app.live.menu.PasswordChangeListener;

/**
 * 修改密码对话框
 */
public class PasswordDialog extends Dialog {

    public PasswordDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        public final Context context;
        public PasswordChangeListener listener;
        public EditText oldPasswordEdit, newPasswordEdit;
        public Button positiveButton, negativeButton;

        public Builder(Context context) {
            this.context = context;
        }
    }
}

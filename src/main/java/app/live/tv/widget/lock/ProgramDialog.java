/*
 * Builds the parental code prompt: a masked numeric field inside an AlertDialog whose OK button is
 * rewired after show, so a wrong code keeps the dialog open.
 */
package app.live.tv.widget.lock;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.blacklite.server.R;

import app.live.AppConfig;

import org.bitspark.android.Spark;

/**
 * 家长锁：输入暗码，正确则解锁并执行 listener，错误则提示并保持锁定
 */
public class ProgramDialog {
    public final Context context;
    public DialogInterface.OnClickListener listener;

    public ProgramDialog(Context context) {
        this.context = context;
    }

    public Dialog build() {
        EditText code = new EditText(context);
        // Number class plus the password variation gives a digit keypad and hides the typed
        // digits.
        code.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.parental_code)
                .setView(code)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // The positive button exists only once the dialog is shown, so its click handler is
        // replaced here; that removes the default handling that closes the dialog on every OK.
        dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            // Compares the exact typed text with AppConfig.parentalCode; a mismatch puts an error
            // on the field and leaves the dialog open.
            if (!code.getText().toString().equals(AppConfig.parentalCode)) {
                code.setError(context.getString(R.string.wrong_code));
                return;
            }
            // The unlock is global and stays set, so later restricted groups skip the prompt.
            Spark.adultUnlocked = true;
            dialog.dismiss();
            // listener must be set before OK is pressed; it runs after the dismiss.
            listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }));
        return dialog;
    }
}

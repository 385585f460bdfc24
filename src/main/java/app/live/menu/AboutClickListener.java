/*
 * Dialog button handler that only dismisses the dialog; the fragment argument is not stored.
 */
package app.live.menu;

import android.content.DialogInterface;

public class AboutClickListener implements DialogInterface.OnClickListener {

    public AboutClickListener(SettingFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

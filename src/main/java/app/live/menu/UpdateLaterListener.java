/*
 * Closes the dialog on click and does nothing else, so postponing an update leaves no state
 * behind.
 */
package app.live.menu;

import android.content.DialogInterface;

public class UpdateLaterListener implements DialogInterface.OnClickListener {

    public UpdateLaterListener(SettingFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

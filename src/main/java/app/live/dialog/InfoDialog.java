/*
 * Builds a dialog in code from UpdateDialogHolder: the caller fills in title, message, icon,
 * button texts and listeners, then build lays them out in a vertical column. The built status
 * text, progress bar and buttons stay on the holder so the caller can update them afterwards.
 * Every field must be set before build, because build reads each one once.
 */
package app.live.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blacklite.server.R;

import lib.ui.widget.ViewAdjuster;

/**
 * 信息/升级对话框
 */
public class InfoDialog extends Dialog {

    public InfoDialog(Context context) {
        super(context, R.style.Dialog);
    }

    /**
     * Mutable holder filled in by the caller; view, statusText, progressBar, confirmButton and
     * retryButton stay null until build runs.
     */
    public static class UpdateDialogHolder {
        public final Context context;
        public String title, message, positiveText, negativeText;
        public int iconId;
        public DialogInterface.OnClickListener positiveListener, negativeListener;
        public View view;
        public TextView statusText;
        public ProgressBar progressBar;
        public Button confirmButton, retryButton;

        public UpdateDialogHolder(Context context) {
            this.context = context;
        }

        /**
         * Resolves the string resource at once through the holder's context, so call it after the
         * context is usable.
         */
        public void setTitle(int id) {
            title = context.getString(id);
        }

        /**
         * Each call creates a new dialog and overwrites the stored view references, so references
         * taken from an earlier build point at the old dialog.
         */
        public InfoDialog build() {
            InfoDialog dialog = new InfoDialog(context);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView titleText = new TextView(context);
            titleText.setText(title);
            // iconId goes into the left drawable slot; 0 puts no drawable there.
            titleText.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
            layout.addView(titleText);
            TextView messageText = new TextView(context);
            messageText.setText(message);
            layout.addView(messageText);
            statusText = new TextView(context);
            layout.addView(statusText);
            // The horizontal style gives a bar with a visible fill level; it starts GONE so it
            // takes no space until the caller shows it.
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setVisibility(View.GONE);
            layout.addView(progressBar);
            LinearLayout buttons = new LinearLayout(context);
            layout.addView(buttons);
            // positiveListener must be non-null, because the click lambda built in button calls it
            // without a check.
            confirmButton = button(buttons, positiveText, dialog, positiveListener, DialogInterface.BUTTON_POSITIVE);
            // 有“稍后”时才有重试：下载失败后可用，再执行一次确认
            if (negativeListener != null) {
                // Retry reuses positiveListener and reports BUTTON_POSITIVE, so the listener
                // cannot tell it apart from confirm; it starts neither focusable nor clickable
                // until the caller enables it.
                retryButton = button(buttons, context.getString(R.string.retry), dialog, positiveListener, DialogInterface.BUTTON_POSITIVE);
                retryButton.setFocusable(false);
                retryButton.setClickable(false);
                button(buttons, negativeText, dialog, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            }
            ViewAdjuster.adjust(layout, 16, 16);
            dialog.setContentView(layout);
            view = layout;
            return dialog;
        }

        /**
         * Appends a button to the row and forwards its click to listener with this dialog and the
         * which code; it never dismisses, so the listener must close the dialog itself.
         */
        public Button button(LinearLayout buttons, String text, Dialog dialog, DialogInterface.OnClickListener listener, int which) {
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(v -> listener.onClick(dialog, which));
            buttons.addView(button);
            return button;
        }
    }
}

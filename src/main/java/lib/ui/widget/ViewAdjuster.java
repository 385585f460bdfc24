/*
 * Pads a view equally on its left and right and on its top and bottom, converting dp to pixels.
 */
package lib.ui.widget;

import android.view.View;

public class ViewAdjuster {
    // assumes the two numbers are the horizontal and vertical padding, in dp, that the view gets
    public static void adjust(View view, int x, int y) {
        float dp = view.getResources().getDisplayMetrics().density;
        // Scaled by screen density and truncated: at density 1.5, x = 10 gives 15 px on each side.
        view.setPadding((int) (x * dp), (int) (y * dp), (int) (x * dp), (int) (y * dp));
    }
}

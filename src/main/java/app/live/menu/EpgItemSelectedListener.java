/*
 * Tracks the highlighted programme row in the menu's focusedEpgView and paints it with the focus
 * background. When the menu's epgFocusable flag is set, it does not paint the row and instead
 * resets the flag to false.
 */
package app.live.menu;

import android.view.View;
import android.widget.AdapterView;

import com.blacklite.server.R;

public class EpgItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final LiveMenuFragment menu;

    public EpgItemSelectedListener(LiveMenuFragment fragment) {
        menu = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (view != null) {
            menu.focusedEpgView = view;
            if (!LiveMenuFragment.isEpgFocusable(menu)) {
                view.setBackgroundResource(R.drawable.epg_focus_bg);
            } else {
                LiveMenuFragment.setEpgFocusable(menu, false);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}

/*
 * Tracks the highlighted channel row in the live menu and queues a guide load for that channel on
 * the menu handler.
 */
package app.live.menu;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.blacklite.server.R;

import org.bitspark.android.beans.ChannelBean;

public class ChannelSelectListener implements AdapterView.OnItemSelectedListener {
    public final LiveMenuFragment menu;

    public ChannelSelectListener(LiveMenuFragment fragment) {
        menu = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A null view is ignored and leaves the current highlight unchanged.
        if (view == null) {
            return;
        }
        // Clears the previous row's background so that only one row is painted.
        if (menu.focusedChannelView != null) {
            menu.focusedChannelView.setBackgroundResource(0);
        }
        menu.focusedChannelView = view;
        // When the channel-focusable flag is set, this call clears it instead of painting the row,
        // so that one selection stays unpainted.
        if (!LiveMenuFragment.isChannelFocusable(menu)) {
            view.setBackgroundResource(R.drawable.channel_focus_bg);
        } else {
            LiveMenuFragment.setChannelFocusable(menu, false);
        }
        ChannelBean cb = (ChannelBean) view.getTag();
        // A positive epgSameAs redirects the guide lookup; for example epgSameAs 40 on chid 12
        // loads chid 40's guide.
        int chid = cb.getEpgSameAs() > 0 ? cb.getEpgSameAs() : cb.getChid();
        // Message 3 carries the chid in arg1; MenuHandler passes it to loadEpg.
        Message.obtain(LiveMenuFragment.handler, 3, chid, 0).sendToTarget();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}

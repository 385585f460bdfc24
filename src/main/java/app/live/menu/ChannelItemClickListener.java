/*
 * Handles a tap on a channel row. It first selects and focuses the row. It then either sends
 * message 3 to the menu's shared handler to load programme listings, or plays the channel. Finally
 * it clears the static switching flag and redraws the channel list. The branch depends on
 * LiveMenuFragment.switching and lastChid, which are static state shared with the rest of the
 * menu.
 */
package app.live.menu;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.blacklite.server.R;

import app.live.AppState;
import app.live.Strings;
import app.live.tv.adapter.ChannelAdapter;
import app.live.tv.adapter.EpgAdapter;

import org.bitspark.android.beans.ChannelBean;

public class ChannelItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Fragment whose views, adapters and playChannel this listener drives.
     */
    public final LiveMenuFragment menu;

    public ChannelItemClickListener(LiveMenuFragment fragment) {
        menu = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        menu.channelListView.requestFocusFromTouch();
        menu.channelListView.setSelection(position); //用此还记录当前选中项
        Strings.get("");
        StringBuilder builder = new StringBuilder();
        builder.append("").append(position).append("");
        builder.append(LiveMenuFragment.switching).toString();
        // The row view is expected to carry its ChannelBean as its tag.
        ChannelBean cb = (ChannelBean) view.getTag();
        //如果正在自动上下换台状态且当前频道和上次播放的不一样才发送消息，否则都当频道点进行处理
        if (LiveMenuFragment.switching && LiveMenuFragment.lastChid != cb.getChid()) {
            LiveMenuFragment.lastChid = cb.getChid();
            // A positive epgSameAs makes the listings come from that id instead. For example,
            // channel 40 with epgSameAs 12 sends 12, and with epgSameAs 0 it sends 40.
            final int chid = cb.getEpgSameAs() > 0 ? cb.getEpgSameAs() : cb.getChid();
            Strings.get("");
            Message msg = new Message();
            msg.what = 3;
            msg.arg1 = chid;
            LiveMenuFragment.handler.sendMessage(msg);
        }
        // 正常的点播或换台，取出资源地址
        else {
            if (cb != null) {
                // A channel with no sources, or with a null first address, is ignored before any
                // selection state changes.
                if (cb.getSources() == null || cb.getSources().size() == 0
                    || cb.getSources().get(0).getAddress() == null) {
                    return;
                }
                // Records the chosen channel in ChannelAdapter's static selection and clears
                // EpgAdapter's selected name, so the listing column redraws without an old
                // highlight.
                ChannelAdapter.selectedChid = cb.getChid();
                if (LiveMenuFragment.getEpgAdapter(menu) != null) {
                    EpgAdapter.selectedName = "";
                    LiveMenuFragment.getEpgAdapter(menu).notifyDataSetChanged();
                }
                String channelUrl = cb.getSources().get(0).getAddress();
                if (channelUrl == null || channelUrl.equals("")) {
                    return;
                }
                menu.playChannel(cb);
                menu.focusArea = AppState.FocusArea.CHANNEL;
                menu.focusedChannelView = view;
            }
        }
        // Runs after both branches, so every tap ends the switching state and gives this row the
        // focus background.
        LiveMenuFragment.switching = false;
        menu.channelAdapter.notifyDataSetChanged();
        view.setBackgroundResource(R.drawable.channel_focus_bg);
    }
}

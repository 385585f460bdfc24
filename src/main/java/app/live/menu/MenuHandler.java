/*
 * Runs the live menu's list work on the given looper, routing each message's what code to
 * LiveMenuFragment's loaders, with the menu passed along as state.
 */
package app.live.menu;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.live.AppState;
import app.live.data.ChannelStore;
import app.live.storage.Prefs;

import org.bitspark.android.Spark;

/**
 * 直播菜单消息：1 重新加载列表，2 加载分组 arg1 的频道，3 加载频道 arg1 的节目单
 */
public class MenuHandler extends Handler {
    public final LiveMenuFragment menu;

    public MenuHandler(LiveMenuFragment menu, Looper looper) {
        super(looper);
        this.menu = menu;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2) {
            LiveMenuFragment.loadGroupChannels(menu, msg.arg1);
        } else if (msg.what == 3) {
            LiveMenuFragment.loadEpg(menu, msg.arg1);
        } else if (msg.what == 1) {
            // 频道列表已清空且已登录：先从服务器重新获取，取到后会再发 1
            if (ChannelStore.channels == null && !Prefs.getString(AppState.KEY_SESSION, "").isEmpty()) {
                Spark.loadChannelList();
            } else if (menu.groupListView != null) {
                menu.groupListView.setAdapter(null);
                menu.loadGroups();
                // When there are no groups at all, group 0 is loaded directly.
                if (ChannelStore.groupMap.isEmpty()) {
                    menu.loadChannels(0);
                }
            }
        }
    }
}

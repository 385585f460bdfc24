/*
 * Static channel state shared by the live menu: groups and channels keyed by id plus the full
 * list; clear empties both maps and nulls the list, which MenuHandler treats as a cue to refetch
 * when a session exists.
 */
package app.live.data;

import java.util.HashMap;
import java.util.List;

import org.bitspark.android.beans.ChannelBean;
import org.bitspark.android.beans.Group;

/**
 * 频道列表：登录后从服务器填充，收藏分组 -5 总在其中
 */
public class ChannelStore {
    public static final HashMap<Integer, Group> groupMap = new HashMap<>();
    public static final HashMap<Integer, ChannelBean> channelMap = new HashMap<>();
    public static List<ChannelBean> channels;

    public static void clear() {
        groupMap.clear();
        channelMap.clear();
        channels = null;
    }
}

/*
 * Static guide map keyed by channel id and then by day timestamp; getByGroup returns the inner map
 * for a channel id, or null when none is stored.
 */
package app.live.tv.data;

import java.util.HashMap;
import java.util.List;

import org.bitspark.android.beans.EpgBeans;

/**
 * 节目单：频道 id -> 日期 -> 节目，与频道列表一起从服务器填充
 */
public class EpgStore {
    public static final HashMap<Integer, HashMap<Long, List<EpgBeans.EpgBean>>> epg = new HashMap<>();

    public static HashMap<Long, List<EpgBeans.EpgBean>> getByGroup(int chid) {
        return epg.get(chid);
    }
}

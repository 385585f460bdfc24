/*
 * clear empties the shared EpgStore.epg map in place rather than replacing it.
 */
package app.live.data;

import app.live.tv.data.EpgStore;

/**
 * 节目单缓存，即 EpgStore
 */
public class PlaylistCache {
    public static void clear() {
        EpgStore.epg.clear();
    }
}

/*
 * Static map of JSON replies keyed by string; clear empties it in place, so existing references to
 * the map stay valid.
 */
package app.live.data;

import com.google.gson.JsonObject;

import java.util.HashMap;

/**
 * 服务器频道列表应答的缓存（按服务器地址），即 Spark.dataCache
 */
public class LocalCache {
    public static final HashMap<String, JsonObject> data = new HashMap<>();

    public static void clear() {
        data.clear();
    }
}

// Stand-in for OkGo's CacheManager: the HTTP response cache that OkGo's requests use, here OkHttp's.
package com.lzy.okgo.db;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;

public class CacheManager {
    public final Cache cache = new Cache(new File(System.getProperty("java.io.tmpdir"), "okgo"), 10 << 20);

    public static CacheManager getInstance() {
        return CacheManagerHolder.instance;
    }

    /**
     * This clear returns nothing, while OkGo's CacheManager.clear returns a boolean.
     */
    public void clear() {
        try {
            cache.evictAll();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static class CacheManagerHolder {
        public static final CacheManager instance = new CacheManager();
    }
}

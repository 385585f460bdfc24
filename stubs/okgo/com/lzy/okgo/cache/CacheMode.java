// Stand-in for OkGo's CacheMode (OkGo is served by no registry here): the cache modes the app asks for.
package com.lzy.okgo.cache;

/**
 * Only NO_CACHE exists in this stub; OkGo's CacheMode also has other modes such as DEFAULT.
 */
public enum CacheMode {
    NO_CACHE
}

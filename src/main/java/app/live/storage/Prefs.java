/*
 * Static wrapper over one SharedPreferences instance: the getters return the given default for a
 * missing key, and each setter opens its own editor and applies it.
 */
package app.live.storage;

import android.content.SharedPreferences;

public class Prefs {
    /**
     * Must be assigned before any method here runs, otherwise every call throws
     * NullPointerException.
     */
    public static SharedPreferences sp;
    // server time - device time, from sign-in
    public static long serverTimeOffset = 0;

    public static int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    public static String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    /**
     * apply updates memory at once and writes to disk in the background.
     */
    public static void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public static void put(String key, int value) {
        putInt(key, value);
    }

    public static void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        sp.edit().remove(key).apply();
    }

    public static void clear() {
        sp.edit().clear().apply();
    }

    /**
     * Opens an editor with no changes and commits it synchronously on the calling thread.
     */
    public static void commit() {
        sp.edit().commit();
    }
}

/*
 * Holds process-wide settings as mutable static fields that the menus, dialogs and login form read
 * at the moment they need them, and picks the active server base address from the stored SERVER
 * preference.
 */
package app.live;

import app.live.storage.Prefs;

public class AppConfig {
    // live menu
    public static boolean showEpg = true;
    public static boolean uhdScreen = false;
    public static boolean wideChannelList = false;
    public static int MAX_FAV_HINT = 3;
    public static int MAX_RESTRICTED_HINT = 3;
    public static String parentalCode = "1234";

    // settings
    public static boolean autoStartDefault = false;
    public static boolean serverSwitchEnabled = true;
    public static boolean vodConnTypeEnabled = false;
    public static boolean aboutUsEnabled = true;
    public static int defaultPlayer = 0;
    public static String passwordApi = "password";

    // user centre
    public static boolean SHOW_LOGIN_OPTIONS = true;
    public static boolean SHOW_SERVICE_PERIOD = true;
    public static boolean ENABLE_LOGOUT = true;
    public static String USERNAME_SUFFIX = "";

    // main, backup 1, backup 2: the SERVER setting picks one
    public static String[] servers = {"http://localhost:8080/", "http://localhost:8081/", "http://localhost:8082/"};

    /**
     * Indexes servers with the stored SERVER integer, which defaults to 0 (the main entry);
     * Prefs.sp must be assigned before this runs, and a stored value outside 0 to 2 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String server() {
        return servers[Prefs.getInt("SERVER", 0)];
    }
}

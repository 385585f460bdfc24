/*
 * Holds the installed version number that Updater compares with the server's release versionCode.
 */
package app.live;

public class AppInfo {
    public static int versionCode = 1;
    public static String versionName = "1.0";
}

/*
 * Defines the shared enums, the preference key names passed to Prefs, and the pager page indices
 * that the menus and login code use to find pages.
 */
package app.live;

public class AppState {
    public enum FocusArea { GROUP, CHANNEL, EPG }

    public enum PlayMode { LIVE }

    // preference keys
    public static final String KEY_LOGGED_IN = "logged_in";
    public static final String KEY_LOGIN_ERROR = "login_error";
    public static final String KEY_SESSION = "session";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_FAVORITES = "favorites";
    /**
     * These aliases hold the same strings as the KEY_ constants, so reads and writes through
     * either name reach the same preference entry.
     */
    public static final String userNameKey = KEY_USERNAME;
    public static final String loginStateKey = KEY_LOGIN_ERROR;
    public static final String passwordKey = KEY_PASSWORD;
    public static final String tokenKey = KEY_SESSION;
    public static final String authDataKey = KEY_LOGGED_IN;

    // pages: live 0, settings 1, user centre 2; user centre: form 0, account 1
    public static final int PAGE_LOGIN = 2;
    public static final int userPageIndex = PAGE_LOGIN;
    public static final int[] loginPages = {0, 1};
}

/*
 * Gson target for a sign-in answer: the user record and the service it belongs to, with field
 * names taken as JSON keys.
 */
package org.bitspark.android.beans;

public class AuthInfo {
    public UserBean user;
    public Service service;

    public static class UserBean {
        public String user_name;
        // -1 registered, 0 disabled, 1 enabled
        public int user_status;
        public long EndTime;
    }

    public static class Service {
        public String name, reseller, telephone, website;
        // 1: demo
        public int type;
    }
}

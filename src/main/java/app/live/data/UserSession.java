/*
 * Keeps the current AuthInfo in one static field that the whole app shares.
 */
package app.live.data;

import org.bitspark.android.beans.AuthInfo;

public class UserSession {
    public static AuthInfo authInfo;
}

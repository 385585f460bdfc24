/*
 * Wraps EpgBean, the Gson target for one guide entry.
 */
package org.bitspark.android.beans;

public class EpgBeans {
    public static class EpgBean {
        // start, end: yyyy-MM-dd HH:mm
        public String name, start, end;
    }
}

/*
 * Formats an end time in epoch milliseconds as day/month/year in the default locale.
 */
package com.gutavo.site;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateConverter {
    // no end time (0): no date
    public static String convertEndTimeToString(long endTime) {
        return endTime <= 0 ? "" : new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(endTime);
    }
}

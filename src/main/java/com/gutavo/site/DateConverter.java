package com.gutavo.site;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateConverter {
    public static String convertEndTimeToString(long endTime) {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(endTime);
    }
}

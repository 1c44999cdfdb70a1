// Stand-in for the platform (not the real platform): date parsing and date arithmetic.
package kd.bos.service;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

public class KDDateUtils {

    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    // Parses yyyy-MM-dd HH:mm:ss; a null or blank text gives null, a malformed one an IllegalArgumentException.
    public static Date parseDateTime(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_PATTERN);
        format.setLenient(false);
        try {
            return format.parse(text.trim());
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date time (" + DATE_TIME_PATTERN + "): " + text, e);
        }
    }

    public static Date addYears(Date date, int years) {
        return DateUtils.addYears(date, years);
    }

    public static Date addDays(Date date, int days) {
        return DateUtils.addDays(date, days);
    }
}

// Stand-in for the platform (not the real platform): the platform's standard date formats.
package kd.bos.service;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class KDDateFormatUtils {

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    // The date-only format yyyy-MM-dd; a new instance each call, since DateFormat is not thread-safe.
    public static DateFormat getDateFormat() {
        return new SimpleDateFormat(DATE_PATTERN);
    }
}

package app.util;

import java.text.DateFormat;
import java.util.Date;

public final class TimeUtils {
    private TimeUtils() {
    }

    /**
     * The current time in the given format.
     */
    public static String formatNow(DateFormat format) {
        return format.format(new Date());
    }
}

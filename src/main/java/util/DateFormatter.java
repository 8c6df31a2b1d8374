/*
 * Formats a millisecond epoch timestamp as day, abbreviated English month, year and 12-hour time
 * with AM/PM. It creates a fresh SimpleDateFormat on each call and uses the default time zone.
 */
package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class DateFormatter {
    private static final kotlin.Lazy formatter = kotlin.LazyKt.lazy(DateFormatProvider.INSTANCE);

    public static final String formatTimestamp(long timestamp) {
        String formatted = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a", Locale.ENGLISH).format(new Date(timestamp));
        return formatted;
    }
}

/*
 * Supplies a date formatter for lazy initialisation: a zero-argument Kotlin function whose invoke
 * builds a new SimpleDateFormat with English month names and a 12-hour clock with an AM/PM marker.
 */
package util;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

import java.text.SimpleDateFormat;
import java.util.Locale;

final class DateFormatProvider extends Lambda implements Function0 {
    public static final DateFormatProvider INSTANCE = new DateFormatProvider();

    DateFormatProvider() {
        // An arity of 0 matches the Function0 interface.
        super(0);
    }

    @Override
    public final SimpleDateFormat invoke() {
        return new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a", Locale.ENGLISH);
    }
}

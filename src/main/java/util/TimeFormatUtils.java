/*
 * Converts density-independent pixels to pixels and formats millisecond durations as clock
 * strings, dropping the hour field when it is zero.
 */
package util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Arrays;

public abstract class TimeFormatUtils {
    public static final int dpToPx(int dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // The cast truncates: 3 dp at density 1.5 is 4.5, which becomes 4.
        return (int) (dp * displayMetrics.density);
    }

    public static final String formatDurationMillis(int millisecond) {
        String formatDuration;
        // Integer division and then modulo: 3,725,000 ms gives second 5, minute 2 and hour 1.
        int second = (millisecond / 1000) % 60;
        int minute = (millisecond / 60000) % 60;
        int hour = millisecond / 3600000;
        if (hour > 0) {
            // Hours are neither padded nor wrapped, so that example gives "1:02:05" and 100 hours
            // gives "100:00:00".
            formatDuration = String.format("%d:%02d:%02d", Arrays.copyOf(new Object[]{Integer.valueOf(hour), Integer.valueOf(minute), Integer.valueOf(second)}, 3));
        } else {
            // Under an hour, 65,000 ms gives "01:05".
            formatDuration = String.format("%02d:%02d", Arrays.copyOf(new Object[]{Integer.valueOf(minute), Integer.valueOf(second)}, 2));
        }
        return formatDuration;
    }

    public static final String formatDurationLong(long millisecond) {
        String formatDuration;
        // The same arithmetic in long, so durations past the int range of about 596 hours still
        // format.
        long second = (millisecond / 1000) % 60;
        long minute = (millisecond / ((long) 60000)) % 60;
        long hour = millisecond / ((long) 3600000);
        if (hour > 0) {
            formatDuration = String.format("%d:%02d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(hour), Long.valueOf(minute), Long.valueOf(second)}, 3));
        } else {
            formatDuration = String.format("%02d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(minute), Long.valueOf(second)}, 2));
        }
        return formatDuration;
    }
}

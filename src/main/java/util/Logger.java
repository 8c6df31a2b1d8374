/*
 * Writes info-level log lines with a fixed marker prefix, gated by a static switch. Each line is
 * tagged with either the calling class's simple name or a fixed tag.
 */
package util;

import kotlin.text.StringsKt;

import android.util.Log;

public final class Logger {
    public static final Logger INSTANCE =  new Logger();
    public static boolean enabled = true;
    private static boolean showClassName = true;

    private Logger() {
    }

    public static void log(String message) {
        if (enabled) {
            if (showClassName) {
                // Tag the message with the simple name of the class at stack depth 3
                String className = Thread.currentThread().getStackTrace()[3].getClassName();
                // lastIndexOf returns -1 when there is no dot, so adding 1 gives 0 and the whole
                // name is used; for example, "a.b.Foo" gives "Foo".
                Log.i(className.substring(StringsKt.lastIndexOf(className, ".", className.length() - 1, false) + 1), "@@@@@@@@@@@@ " + message);
                return;
            }
            Log.i("TAG", "@@@@@@@@@@@@ " + message);
        }
    }

    public final void setEnabled(boolean value) {
        // This instance setter writes the static flag, so the change affects every caller.
        enabled = value;
    }
}

// Stand-in for Google Play services' platform version check (common library): whether the device
// runs Android 8.0 (O) or later.
package app.collections;

import android.os.Build;

public final class BuildVersion {
    private BuildVersion() {
    }

    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}

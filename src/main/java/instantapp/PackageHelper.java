/*
 * Wraps a Context's PackageManager and permission checks in instance methods, so every lookup goes
 * through the one stored context. Lookups of unknown packages throw NameNotFoundException to the
 * caller. isCallerInstantApp decides whether the current Binder caller is an instant app, handing
 * calls from this app's own uid to InstantAppUtils and its cache.
 */
package instantapp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Binder;

import androidx.core.util.Pair;
import app.collections.BuildVersion;

public class PackageHelper {
    protected final Context context;

    public PackageHelper(Context context) {
        this.context = context;
    }

    /**
     * Checks the permission for the current IPC caller, or for this process when no IPC call is
     * being handled.
     */
    public int checkCallingPermission(String name) {
        return context.checkCallingOrSelfPermission(name);
    }

    public int checkPackagePermission(String permName,
                                      String pkgName) {
        return context.getPackageManager().checkPermission(permName, pkgName);
    }

    public ApplicationInfo getApplicationInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    public CharSequence getApplicationLabel(String packageName) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(packageName, 0));
    }

    /**
     * Uses one ApplicationInfo lookup for both values and returns a raw Pair with the label first
     * and the icon second.
     */
    public Pair getAppLabelAndIcon(String packageName) throws PackageManager.NameNotFoundException {
        ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
        CharSequence label = context.getPackageManager().getApplicationLabel(appInfo);
        Drawable icon = context.getPackageManager().getApplicationIcon(appInfo);
        return Pair.create(label, icon);
    }

    public PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }

    /**
     * A caller with this process's uid, including a call not made over Binder, uses the cached
     * own-app check. Any other caller is looked up by uid. Before Android O, or when the uid maps
     * to no package name, the answer is false.
     */
    public boolean isCallerInstantApp() {
        if (Binder.getCallingUid() == android.os.Process.myUid())
            return InstantAppUtils.isInstantApp(context);
        if (BuildVersion.isAtLeastO()) {
            String pkgName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
            if (pkgName != null) {
                return context.getPackageManager().isInstantApp(pkgName);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

}

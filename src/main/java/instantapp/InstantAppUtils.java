/*
 * Reports whether the app runs as an instant app, caching the answer per application context in
 * two static fields guarded by the synchronized method. On Android O and later it asks the
 * PackageManager. Earlier versions probe the class loader for a runtime class, and a successful
 * load counts as instant.
 */
package instantapp;

import android.content.Context;

import app.collections.BuildVersion;

public abstract class InstantAppUtils {
  private static Boolean cachedIsInstantApp;
  private static Context cachedContext;

  /**
   * 检查当前app是否处于instant app状态
   *
   * @param context 上下文
   *
   * @return instant app状态返回true，其他返回false
   */
  public synchronized static boolean isInstantApp(Context context) {
    Context appContext = context.getApplicationContext();
    // The cache is reused only for the very same application context object.
    if (cachedContext != null && cachedIsInstantApp != null && cachedContext == appContext)
      return cachedIsInstantApp;
    cachedIsInstantApp = null;
    if (BuildVersion.isAtLeastO()) {
      cachedIsInstantApp = appContext.getPackageManager().isInstantApp();
    } else {
      try {
        ClassLoader loader = context.getClassLoader();
        loader.loadClass(
                "com." + "google." + "android." + "instantapps." + "supervisor." + "InstantAppsRuntime");
        cachedIsInstantApp = Boolean.TRUE;
      } catch (ClassNotFoundException ignored) {
        cachedIsInstantApp = Boolean.FALSE;
      }
    }
    cachedContext = appContext;
    return cachedIsInstantApp;
  }
}

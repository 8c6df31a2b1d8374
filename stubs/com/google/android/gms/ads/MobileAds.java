// Stand-in for Google Mobile Ads' MobileAds: no network is used. initialize does nothing. Ad loads
// report no fill unless a test's own call turns test fill on (setTestFill), after which banners,
// interstitials and native ads load with stand-in content.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
  private static boolean testFill;

  private MobileAds() {
  }

  public static void initialize(Context context) {
  }

  /** Test hook: whether ad loads succeed (true) or report no fill (false, the default). */
  public static void setTestFill(boolean fill) {
    testFill = fill;
  }

  /** Read by the other stand-ins to decide a load's outcome. */
  public static boolean isTestFill() {
    return testFill;
  }
}

// Stand-in for the Play Billing library's internal logger (kept under its obfuscated name, as
// app.billing.FutureCancelTask calls it): j writes a warning to the Android log.
package com.google.android.gms.internal.play_billing;

import android.util.Log;

public final class c1_2 {
  private c1_2() {
  }

  public static void j(String tag, String message) {
    Log.w(tag, message);
  }
}

// Stand-in for the User Messaging Platform's entry point: one ConsentInformation per process, and
// a consent form that loads only while that information says a form is available.
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
  private static final ConsentInformation consentInformation = new ConsentInformation();

  private UserMessagingPlatform() {
  }

  public static ConsentInformation getConsentInformation(Context context) {
    return consentInformation;
  }

  public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener successListener, OnConsentFormLoadFailureListener failureListener) {
    new Handler(Looper.getMainLooper()).post(() -> {
      if (consentInformation.isConsentFormAvailable()) {
        successListener.onConsentFormLoadSuccess(new ConsentForm(consentInformation));
      } else {
        failureListener.onConsentFormLoadFailure(new FormError("No available form (consent stand-in)"));
      }
    });
  }

  public interface OnConsentFormLoadSuccessListener {
    void onConsentFormLoadSuccess(ConsentForm consentForm);
  }

  public interface OnConsentFormLoadFailureListener {
    void onConsentFormLoadFailure(FormError formError);
  }
}

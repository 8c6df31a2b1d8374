// Stand-in for the User Messaging Platform's ConsentForm: nothing is drawn; show counts as the
// user giving consent (status 3, obtained) and reports the form dismissed on the main thread.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class ConsentForm {
  private final ConsentInformation consentInformation;

  ConsentForm(ConsentInformation consentInformation) {
    this.consentInformation = consentInformation;
  }

  public void show(Activity activity, OnConsentFormDismissedListener dismissedListener) {
    consentInformation.setConsentStatus(3);
    new Handler(Looper.getMainLooper()).post(() -> dismissedListener.onConsentFormDismissed(null));
  }

  public interface OnConsentFormDismissedListener {
    void onConsentFormDismissed(FormError formError);
  }
}

// Stand-in for the User Messaging Platform's ConsentInformation. No server is asked: an update
// succeeds with consent not required (status 1) and no form available, unless a test's own call
// (setTestConsentRequired) asks for consent, after which an update gives status 2 (required) with a
// form available. Results are posted to the main thread.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class ConsentInformation {
  private static boolean testConsentRequired;

  private int consentStatus;
  private boolean formAvailable;

  ConsentInformation() {
  }

  /** Test hook: whether the next updates report consent required with a form to show. */
  public static void setTestConsentRequired(boolean required) {
    testConsentRequired = required;
  }

  public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params, OnConsentInfoUpdateSuccessListener successListener, OnConsentInfoUpdateFailureListener failureListener) {
    // Params are ignored and failure is never reported here; the library can fail on network
    // errors.
    new Handler(Looper.getMainLooper()).post(() -> {
      consentStatus = testConsentRequired ? ConsentStatus.REQUIRED : 1;
      formAvailable = testConsentRequired;
      successListener.onConsentInfoUpdateSuccess();
    });
  }

  /** The status that asks for the consent form. */
  public @interface ConsentStatus {
    int REQUIRED = 2;
  }

  /** 0 unknown, 1 not required, 2 required, 3 obtained. */
  public int getConsentStatus() {
    return consentStatus;
  }

  public boolean isConsentFormAvailable() {
    return formAvailable;
  }

  /** Set by the form stand-in once it has been shown. */
  void setConsentStatus(int consentStatus) {
    this.consentStatus = consentStatus;
  }

  public interface OnConsentInfoUpdateSuccessListener {
    void onConsentInfoUpdateSuccess();
  }

  public interface OnConsentInfoUpdateFailureListener {
    void onConsentInfoUpdateFailure(FormError formError);
  }
}

/*
 * Drives the consent flow for the host activity from the moment the helper is built. The
 * constructor asks the consent library for fresh consent information. A successful update loads a
 * form when one is available, and a loaded form is shown only while consent is required. Each
 * dismissal then loads the form again. Every step reads the single consentInformation instance
 * fetched in the constructor, and failures at the update or load stage are only logged, which ends
 * the flow.
 */
package app.ads;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.ConsentInformation;

import app.base.HostActivity;

import kotlin.jvm.internal.Intrinsics;

import util.Logger;

public final class ConsentHelper {
  private final HostActivity activity;
  private ConsentInformation consentInformation;

  public ConsentHelper(HostActivity activity) {
    Intrinsics.checkParameterIsNotNull(activity, "activity");
    this.activity = activity;
    // The request tells the library the user is not under the age of consent.
    ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
    ConsentInformation information = UserMessagingPlatform.getConsentInformation(activity);
    Intrinsics.checkExpressionValueIsNotNull(information, "getConsentInformation(...)");
    consentInformation = information;
    ConsentHelper helper = this;
    // The update runs asynchronously, and the success callback re-enters through the helper
    // captured here, so consentInformation is already assigned when the callback reads it.
    consentInformation.requestConsentInfoUpdate(activity, params, () -> {
        onConsentInfoUpdated(helper);
     }, (FormError error) -> {
        onConsentInfoFailed(error);
     });
  }

  private static final void onConsentInfoUpdated(ConsentHelper helper) {
    Intrinsics.checkParameterIsNotNull(helper, "this$0");
    // When no form is available the flow stops after logging, and nothing is loaded or shown.
    if (helper.consentInformation.isConsentFormAvailable()) {
      Logger.INSTANCE.log("ConsentForm available");
      helper.loadForm();
    } else {
      Logger.INSTANCE.log("ConsentForm not available");
    }

  }

  private static final void onConsentInfoFailed(FormError error) {
    Logger.INSTANCE.log("ConsentForm Error: " + error.getMessage());
  }

  private final void loadForm() {
    ConsentHelper helper = this;
    // Loading is asynchronous; the loaded form goes to showFormIfRequired, and a load failure is
    // only logged.
    UserMessagingPlatform.loadConsentForm(activity, (ConsentForm form) -> {
        showFormIfRequired(helper, form);
     }, (FormError error) -> {
        onLoadFormFailed(error);
     });
  }

  private static final void showFormIfRequired(ConsentHelper helper, ConsentForm form) {
    Intrinsics.checkParameterIsNotNull(helper, "this$0");
    // With any status other than REQUIRED the loaded form is dropped without being shown, which
    // also ends the reload cycle driven by onFormDismissed.
    if (helper.consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
      form.show(helper.activity, (FormError error) -> {
        onFormDismissed(helper, error);
      });
    }

  }

  private static final void onFormDismissed(ConsentHelper helper, FormError error) {
    Intrinsics.checkParameterIsNotNull(helper, "this$0");
    helper.consentInformation.getConsentStatus();
    // Load the form again once it has been dismissed
    helper.loadForm();

  }

  private static final void onLoadFormFailed(FormError error) {
    Logger.INSTANCE.log("loadForm Error: " + error.getMessage());
  }
}

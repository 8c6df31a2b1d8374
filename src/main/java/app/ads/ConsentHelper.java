package app.ads;

import consent.ConsentDialog;
import consent.ConsentError;
import consent.ConsentPlatform;
import consent.ConsentRequest;
import consent.ConsentState;

import host.HostActivity;

import runtime.Preconditions;

import util.Logger;

/**
 * Requests consent information as soon as it is built and loads the consent form only when the
 * platform reports one is available.
 */
public final class ConsentHelper {
  private final HostActivity activity;
  private ConsentState consentInformation;

  public ConsentHelper(HostActivity activity) {
    Preconditions.checkParameterIsNotNull(activity, "activity");
    this.activity = activity;
    ConsentRequest params = new ConsentRequest.Builder().setUnderAgeOfConsent(false).build();
    ConsentState information = ConsentPlatform.getConsentInformation(activity);
    Preconditions.checkExpressionValueIsNotNull(information, "getConsentInformation(...)");
    consentInformation = information;
    ConsentHelper helper = this;
    // The callbacks run later, so a helper built and then dropped may still log or show a form
    // after its creator is gone.
    consentInformation.requestUpdate(activity, params, () -> {
        onConsentInfoUpdated(helper);
     }, (ConsentError error) -> {
        onConsentInfoFailed(error);
     });
  }

  private static final void onConsentInfoUpdated(ConsentHelper helper) {
    Preconditions.checkParameterIsNotNull(helper, "this$0");
    // With no form available nothing is shown; only a log line is written.
    if (helper.consentInformation.isFormAvailable()) {
      Logger.INSTANCE.log("ConsentForm available");
      helper.loadForm();
    } else {
      Logger.INSTANCE.log("ConsentForm not available");
    }

  }

  private static final void onConsentInfoFailed(ConsentError error) {
    Logger.INSTANCE.log("ConsentForm Error: " + error.getMessage());
  }

  /**
   * Each load that finds status 2 shows the form again, and each dismissal loads again, so the
   * cycle continues while the status stays 2.
   */
  private final void loadForm() {
    ConsentHelper helper = this;
    ConsentPlatform.loadForm(activity, (ConsentDialog form) -> {
        showFormIfRequired(helper, form);
     }, (ConsentError error) -> {
        onLoadFormFailed(error);
     });
  }

  private static final void showFormIfRequired(ConsentHelper helper, ConsentDialog form) {
    Preconditions.checkParameterIsNotNull(helper, "this$0");
    // The form is shown only when the status equals 2; any other status leaves the loaded form
    // unused.
    if (helper.consentInformation.getStatus() == 2) {
      form.show(helper.activity, (ConsentError error) -> {
        onFormDismissed(helper, error);
      });
    }

  }

  private static final void onFormDismissed(ConsentHelper helper, ConsentError error) {
    Preconditions.checkParameterIsNotNull(helper, "this$0");
    // The status read here is discarded; the reload below runs for every dismissal, with or
    // without an error.
    helper.consentInformation.getStatus();
    // Load the form again once it has been dismissed
    helper.loadForm();

  }

  private static final void onLoadFormFailed(ConsentError error) {
    Logger.INSTANCE.log("loadForm Error: " + error.getMessage());
  }
}

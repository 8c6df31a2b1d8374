/*
 * Callback for the end of billing service setup and for loss of the connection.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;

public interface BillingClientStateListener {
  void onBillingServiceDisconnected();

  void onBillingSetupFinished(BillingResult billingResult);
}

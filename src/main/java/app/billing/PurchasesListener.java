/*
 * Callback that receives a BillingResult together with a list of Purchase objects.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchasesListener {
  void onPurchasesResponse(BillingResult billingResult, List<Purchase> purchasesList);
}

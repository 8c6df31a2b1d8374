/*
 * Callback that receives a BillingResult together with a purchase history list.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public interface PurchaseHistoryListener {
  void onPurchaseHistoryResponse(BillingResult billingResult, List purchaseHistoryList);
}

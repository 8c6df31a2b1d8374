/*
 * Callback that receives a BillingResult together with a product details list.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public interface ProductDetailsListener {
  void onProductDetailsResponse(BillingResult billingResult, List productDetailsList);
}

/*
 * Plain holder that pairs a BillingResult with a product details list. Neither field is
 * null-checked, and with no equals or hashCode override, instances compare by identity.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public final class ProductDetailsResponse {
  private final List productDetailsList;
  private final BillingResult billingResult;

  public ProductDetailsResponse(BillingResult billingResult, List productDetailsList) {
    this.productDetailsList = productDetailsList;
    this.billingResult = billingResult;
 }

  public final BillingResult getBillingResult() {
    return billingResult;
  }

  public final List getProductDetailsList() {
    return productDetailsList;
  }
}

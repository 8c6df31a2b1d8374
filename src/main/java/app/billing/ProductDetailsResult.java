/*
 * Value pair of a BillingResult and a possibly null product details list, compared by content;
 * BillingExtensionsKt builds it from the queryProductDetailsAsync callback.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ProductDetailsResult {
  private final BillingResult billingResult;
  private final List productDetailsList;

  public ProductDetailsResult(BillingResult billingResult, List productDetailsList) {
    // Only billingResult is checked, so a null list is allowed and hashCode and equals must handle
    // it.
    Intrinsics.checkParameterIsNotNull(billingResult, "billingResult");
    this.billingResult = billingResult;
    this.productDetailsList = productDetailsList;
  }

  public final BillingResult getBillingResult() {
    return this.billingResult;
  }

  public final List<ProductDetails> getProductDetailsList() {
    return this.productDetailsList;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof ProductDetailsResult)) {
      return false;
    } else {
      ProductDetailsResult that = (ProductDetailsResult)other;
      if (!Intrinsics.areEqual(this.billingResult, that.billingResult)) {
         return false;
      } else {
         // Intrinsics.areEqual treats two null lists as equal, and List equality is
         // order-sensitive, so the same products in a different order make two results unequal.
         return Intrinsics.areEqual(this.productDetailsList, that.productDetailsList);
      }
   }
  }

  @Override
  public int hashCode() {
    // The hash is billingResult.hashCode() times 31 plus 0 for a null list, so equal results with
    // null lists hash alike, and int overflow wraps silently.
    int hash = this.billingResult.hashCode() * 31;
    List list = this.productDetailsList;
    return hash + (list == null ? 0 : list.hashCode());
  }

  @Override
  public String toString() {
    return "ProductDetailsResult(billingResult=" + this.billingResult + ", productDetailsList=" + this.productDetailsList + ")";
  }
}

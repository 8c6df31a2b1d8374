/*
 * Value pair of a BillingResult and a non-null purchase list, with content-based equals and
 * hashCode, produced by BillingExtensionsKt.queryPurchases.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PurchasesResult {
  private final BillingResult billingResult;
  private final List purchasesList;

  public PurchasesResult(BillingResult billingResult, List purchasesList) {
    Intrinsics.checkParameterIsNotNull(billingResult, "billingResult");
    // Both arguments must be non-null, which lets hashCode call them without null checks.
    Intrinsics.checkParameterIsNotNull(purchasesList, "purchasesList");
    this.billingResult = billingResult;
    this.purchasesList = purchasesList;
  }

  public final BillingResult getBillingResult() {
    return this.billingResult;
  }

  public final List<Purchase> getPurchasesList() {
    return this.purchasesList;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof PurchasesResult)) {
      return false;
    } else {
      PurchasesResult that = (PurchasesResult)other;
      if (!Intrinsics.areEqual(this.billingResult, that.billingResult)) {
         return false;
      } else {
         // List equality compares elements in order, so the same purchases in a different order
         // make two results unequal.
         return Intrinsics.areEqual(this.purchasesList, that.purchasesList);
      }
   }
  }

  @Override
  public int hashCode() {
    // This uses the same 31-multiplier combination as ProductDetailsResult, so equal pairs always
    // produce equal hashes, and overflow wraps silently.
    return this.billingResult.hashCode() * 31 + this.purchasesList.hashCode();
  }

  @Override
  public String toString() {
    return "PurchasesResult(billingResult=" + this.billingResult + ", purchasesList=" + this.purchasesList + ")";
  }
}

// Stand-in for Google Play Billing's Purchase: a bought product. Only a test's own call
// (BillingClient.addTestPurchase) makes one.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {
  private final String productId;
  private final String productType;
  private final String purchaseToken;

  Purchase(String productId, String productType, String purchaseToken) {
    this.productId = productId;
    this.productType = productType;
    this.purchaseToken = purchaseToken;
  }

  /** 1 is PURCHASED: a test purchase is always paid. */
  public int getPurchaseState() {
    return 1;
  }

  public List<String> getProducts() {
    return Collections.singletonList(productId);
  }

  public String getPurchaseToken() {
    return purchaseToken;
  }

  /** A test purchase is never acknowledged. */
  public boolean isAcknowledged() {
    return false;
  }

  String getProductType() {
    return productType;
  }
}

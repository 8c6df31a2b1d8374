// Stand-in for Google Play Billing's BillingClient. No store is reached: setup succeeds, no
// purchase exists and no product is offered, so a purchase attempt ends unpaid (the flow reports
// USER_CANCELED). Only a test's own call makes a product offered (addTestProduct) or a purchase
// exist (addTestPurchase); a purchase flow for a test-purchased product reports that purchase.
// Consuming answers OK and leaves the test's purchases as they are. Results are posted to the
// main thread. The listeners and params in app.billing are the library's own types.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.billing.BillingClientStateListener;
import app.billing.ConsumeParams;
import app.billing.ProductDetailsListener;
import app.billing.PurchasesListener;
import app.billing.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

public final class BillingClient {
  private static final List<ProductDetails> testProducts = new ArrayList<>();
  private static final List<Purchase> testPurchases = new ArrayList<>();

  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final PurchasesListener listener;
  private boolean ready;

  private BillingClient(PurchasesListener listener) {
    this.listener = listener;
  }

  public static Builder newBuilder(Context context) {
    // The context is ignored here; the real builder keeps it to bind to the Play Store service.
    return new Builder();
  }

  /** Test hook: the store offers this product from now on. */
  public static void addTestProduct(String productId, String productType) {
    testProducts.add(new ProductDetails(productId, productType));
  }

  /** Test hook: the user owns this product from now on (purchased, not acknowledged). */
  public static void addTestPurchase(String productId, String productType) {
    testPurchases.add(new Purchase(productId, productType, "test-token-" + productId));
  }

  /** Test hook: back to the plain state, nothing offered and nothing owned. */
  public static void clearTestData() {
    testProducts.clear();
    testPurchases.clear();
  }

  public void startConnection(BillingClientStateListener stateListener) {
    mainHandler.post(() -> {
      ready = true;
      stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    });
  }

  public boolean isReady() {
    return ready;
  }

  public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsListener detailsListener) {
    List<ProductDetails> found = new ArrayList<>();
    for (QueryProductDetailsParams.Product product : params.getProductList()) {
      for (ProductDetails details : testProducts) {
        if (details.getProductId().equals(product.getProductId()) && details.getProductType().equals(product.getProductType())) {
          found.add(details);
        }
      }
    }
    mainHandler.post(() -> detailsListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found));
  }

  public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesListener purchasesListener) {
    List<Purchase> found = new ArrayList<>();
    for (Purchase purchase : testPurchases) {
      if (purchase.getProductType().equals(params.getProductType())) {
        found.add(purchase);
      }
    }
    mainHandler.post(() -> purchasesListener.onPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), found));
  }

  public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
    mainHandler.post(() -> consumeListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), params.getPurchaseToken()));
  }

  /** No payment sheet exists: the flow ends at once, unpaid unless a test purchased the product. */
  public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
    List<Purchase> found = new ArrayList<>();
    for (BillingFlowParams.ProductDetailsParams productParams : params.getProductDetailsParamsList()) {
      for (Purchase purchase : testPurchases) {
        if (purchase.getProducts().contains(productParams.getProductDetails().getProductId())) {
          found.add(purchase);
        }
      }
    }
    if (listener != null) {
      if (found.isEmpty()) {
        mainHandler.post(() -> listener.onPurchasesResponse(new BillingResult(BillingResponseCode.USER_CANCELED, "Stand-in: no payment made"), null));
      } else {
        mainHandler.post(() -> listener.onPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), found));
      }
    }
    return new BillingResult(BillingResponseCode.OK, "");
  }

  public @interface BillingResponseCode {
    int OK = 0;
    int USER_CANCELED = 1;
  }

  public @interface ProductType {
    String INAPP = "inapp";
  }

  public static final class Builder {
    private PurchasesListener listener;

    private Builder() {
    }

    public Builder setListener(PurchasesListener listener) {
      this.listener = listener;
      return this;
    }

    public Builder enablePendingPurchases(PendingPurchasesParams params) {
      return this;
    }

    public BillingClient build() {
      // Builds with no listener and without enablePendingPurchases; the real build() throws
      // IllegalArgumentException for either.
      return new BillingClient(listener);
    }
  }
}

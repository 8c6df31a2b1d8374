package app.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryProductDetailsParams;

import coroutines.Continuation;

import pending.PendingResult;
import pending.PendingResults;

import runtime.Preconditions;

import java.util.List;

public abstract class BillingExtensionsKt {
  /**
   * Turns the callback-based consume into a suspending call that resumes when the callback
   * delivers its result.
   */
  public static final Object consumePurchase(BillingClient client, ConsumeParams consumeParams, Continuation completion) {
    // A single pending result is created per call and completed once by the callback.
    PendingResult deferred = PendingResults.create(null, 1, null);
    client.a(consumeParams, (BillingResult billingResult) -> onConsumeResponse(deferred, billingResult));
    return deferred.await(completion);
  }

  private static final void onConsumeResponse(PendingResult deferred, BillingResult billingResult) {
    Preconditions.checkParameterIsNotNull(deferred, "$deferred");
    // The callback's billing result must be non-null before the caller is resumed.
    Preconditions.checkNotNull(billingResult);
    deferred.complete(billingResult);
  }

  public static final Object queryProductDetails(BillingClient client, QueryProductDetailsParams params, Continuation completion) {
    PendingResult deferred = PendingResults.create(null, 1, null);
    client.queryProductDetailsAsync(params, (BillingResult billingResult, List productDetailsList) -> onProductDetailsResponse(deferred, billingResult, productDetailsList));
    return deferred.await(completion);
  }

  /**
   * The details list can be null and is passed on as is; only the billing result is checked.
   */
  private static final void onProductDetailsResponse(PendingResult deferred, BillingResult billingResult, List productDetailsList) {
    Preconditions.checkParameterIsNotNull(deferred, "$deferred");
    Preconditions.checkNotNull(billingResult);
    deferred.complete(new ProductDetailsResult(billingResult, productDetailsList));
  }

  public static final Object queryPurchases(BillingClient client, QueryPurchasesParams queryPurchasesParams, Continuation completion) {
    PendingResult deferred = PendingResults.create(null, 1, null);
    client.queryPurchasesAsync(queryPurchasesParams, (BillingResult billingResult, List purchasesList) -> onPurchasesResponse(deferred, billingResult, purchasesList));
    return deferred.await(completion);
  }

  /**
   * Both the result and the purchases list must be non-null before the caller is resumed.
   */
  private static final void onPurchasesResponse(PendingResult deferred, BillingResult billingResult, List purchasesList) {
    Preconditions.checkParameterIsNotNull(deferred, "$deferred");
    Preconditions.checkNotNull(billingResult);
    Preconditions.checkNotNull(purchasesList);
    deferred.complete(new PurchasesResult(billingResult, purchasesList));
  }
}

/*
 * Turns three callback-based BillingClient calls into suspending calls. Each function creates an
 * empty CompletableDeferred, starts the async request with a callback that completes it, and then
 * awaits it with the caller's Continuation. By the Kotlin coroutine convention, await either
 * returns the value at once if the callback already ran or returns the suspension marker and
 * resumes later. The callbacks wrap the library's arguments into a BillingResult,
 * ProductDetailsResult or PurchasesResult, and that wrapper is what the caller receives.
 */
package app.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public abstract class BillingExtensionsKt {
  public static final Object consumePurchase(BillingClient client, ConsumeParams consumeParams, Continuation completion) {
    // No parent job is passed, so cancelling the caller stops it waiting in await, but the billing
    // request that was already started keeps running.
    CompletableDeferred deferred = CompletableDeferredKt.CompletableDeferred(null);
    // The purchase token handed back by the callback is dropped, and only the BillingResult
    // completes the deferred.
    client.consumeAsync(consumeParams, (BillingResult billingResult, String purchaseToken) -> onConsumeResponse(deferred, billingResult));
    return deferred.await(completion);
  }

  private static final void onConsumeResponse(CompletableDeferred deferred, BillingResult billingResult) {
    Intrinsics.checkParameterIsNotNull(deferred, "$deferred");
    Intrinsics.checkNotNull(billingResult);
    deferred.complete(billingResult);
  }

  public static final Object queryProductDetails(BillingClient client, QueryProductDetailsParams params, Continuation completion) {
    CompletableDeferred deferred = CompletableDeferredKt.CompletableDeferred(null);
    client.queryProductDetailsAsync(params, (BillingResult billingResult, List productDetailsList) -> onProductDetailsResponse(deferred, billingResult, productDetailsList));
    return deferred.await(completion);
  }

  private static final void onProductDetailsResponse(CompletableDeferred deferred, BillingResult billingResult, List productDetailsList) {
    Intrinsics.checkParameterIsNotNull(deferred, "$deferred");
    Intrinsics.checkNotNull(billingResult);
    // The product list is passed through even when null, because ProductDetailsResult accepts a
    // null list.
    deferred.complete(new ProductDetailsResult(billingResult, productDetailsList));
  }

  public static final Object queryPurchases(BillingClient client, QueryPurchasesParams queryPurchasesParams, Continuation completion) {
    CompletableDeferred deferred = CompletableDeferredKt.CompletableDeferred(null);
    client.queryPurchasesAsync(queryPurchasesParams, (BillingResult billingResult, List<Purchase> purchasesList) -> onPurchasesResponse(deferred, billingResult, purchasesList));
    return deferred.await(completion);
  }

  private static final void onPurchasesResponse(CompletableDeferred deferred, BillingResult billingResult, List purchasesList) {
    Intrinsics.checkParameterIsNotNull(deferred, "$deferred");
    Intrinsics.checkNotNull(billingResult);
    // Unlike the product details path, a null purchase list is rejected here, because
    // PurchasesResult requires a non-null list.
    Intrinsics.checkNotNull(purchasesList);
    deferred.complete(new PurchasesResult(billingResult, purchasesList));
  }
}

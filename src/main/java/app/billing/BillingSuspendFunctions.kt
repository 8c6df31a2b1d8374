package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.QueryProductDetailsParams
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

// The helpers of BillingExtensionsKt as the Kotlin suspend functions that BillingManager calls:
// each hands the caller's continuation to the Java form, which suspends on it or returns at once.

suspend fun consumePurchase(client: BillingClient, consumeParams: ConsumeParams): BillingResult =
    suspendCoroutineUninterceptedOrReturn { BillingExtensionsKt.consumePurchase(client, consumeParams, it) }

/**
 * The block either returns the result directly or returns COROUTINE_SUSPENDED and resumes the
 * continuation once later.
 */
suspend fun queryProductDetails(client: BillingClient, params: QueryProductDetailsParams): ProductDetailsResult =
    suspendCoroutineUninterceptedOrReturn { BillingExtensionsKt.queryProductDetails(client, params, it) }

/**
 * Same pattern as queryProductDetails, with the purchases query passed through.
 */
suspend fun queryPurchases(client: BillingClient, queryPurchasesParams: QueryPurchasesParams): PurchasesResult =
    suspendCoroutineUninterceptedOrReturn { BillingExtensionsKt.queryPurchases(client, queryPurchasesParams, it) }

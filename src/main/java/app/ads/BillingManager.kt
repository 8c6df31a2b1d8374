/*
 * Sells and checks one one-time in-app product through the Play Billing client. Construction
 * connects the client. When setup reports OK, a coroutine on the IO dispatcher loads the product
 * details, re-reads owned purchases, then sets ready and calls iapInitialized. Purchases found by
 * the refresh and purchases delivered to onPurchasesResponse both pass through
 * processPurchaseList. It writes "Success" or "failed" through saveStringToFile and consumes
 * unacknowledged purchases of the product. launchBillingFlow opens the purchase screen only once
 * the client and this setup are ready.
 */
package app.ads

import androidx.lifecycle.lifecycleScope
import app.base.HostActivity
import app.billing.BillingClientStateListener
import app.billing.ConsumeParams
import app.billing.PurchasesListener
import app.billing.QueryPurchasesParams
import app.billing.consumePurchase
import app.billing.queryProductDetails
import app.billing.queryPurchases
import app.R
import app.ui.saveStringToFile
import app.ui.showAlertDialog
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.Logger

/**
 * iapInitialized runs inside the IO-dispatcher coroutine started after setup, not on the main
 * thread. It is never called if setup does not return OK.
 */
class BillingManager(baseActivity: HostActivity, iapInitialized: () -> Unit) : PurchasesListener {
    /**
     * Stays null until querySkuDetails gets an OK, non-empty result; launchBillingFlow treats null
     * as product unavailable.
     */
    private var productDetails: ProductDetails? = null
    /**
     * Set only after both startup queries have finished. Nothing in this class sets it back to
     * false, including the empty disconnect handler.
     */
    private var ready = false
    private val activity: HostActivity = baseActivity
    /**
     * Used both to query product details and to decide whether an owned purchase counts in
     * processPurchaseList.
     */
    private val productId = "gallerylite.inapp"
    private var billingClient: BillingClient

    init {
        val pendingPurchasesParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases(pendingPurchasesParams).build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                Logger.log("onBillingSetupFinished")
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The two queries run one after the other in this coroutine, so ready is true
                    // only after both have returned, whatever their response codes.
                    activity.lifecycleScope.launch(Dispatchers.IO) {
                        querySkuDetails()
                        refreshPurchases()
                        ready = true
                        iapInitialized()
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    /**
     * The status file is written once per purchase, in list order. For example, [purchased item,
     * pending item] writes "Success" and then "failed". showMessages is false for the startup
     * refresh and true for new purchases from the listener.
     */
    private suspend fun processPurchaseList(purchases: List<Purchase>, showMessages: Boolean) {
        Logger.log("processPurchaseList() :: " + purchases.size)
        // With no purchases, the file still gets "failed", so a user with nothing owned is
        // recorded the same as a failed purchase.
        if (purchases.isEmpty()) {
            saveStringToFile(activity, "failed")
        }
        for (purchase in purchases) {
            // Any state other than 1 takes the else branch, which logs it as not PURCHASED.
            if (purchase.purchaseState == 1) {
                if (purchase.products.contains(productId)) {
                    saveStringToFile(activity, "Success")
                    Logger.log("User is PREMIUM")
                    Logger.log("purchase.isAcknowledged : " + purchase.isAcknowledged)
                    if (showMessages) {
                        activity.showAlertDialog(
                            activity.getString(R.string.title_purchase_successful),
                            activity.getString(R.string.message_purchase_successful)
                        )
                    }
                    // Consumption runs in its own coroutine on the lifecycle scope, so this loop
                    // goes on without waiting for consumePurchase to return.
                    activity.lifecycleScope.launch {
                        Logger.log("GlobalScope.launch")

                        // consumes the purchase
                        if (!purchase.isAcknowledged) {
                            val consumeParams = ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.purchaseToken)
                                .build()
                            // Only the response code and debug message are logged; a failed
                            // consume is not retried here.
                            val result = consumePurchase(billingClient, consumeParams)
                            Logger.log("result : " + result.responseCode)
                            Logger.log("debugMessage : " + result.debugMessage)
                        }
                    }
                } else {
                    saveStringToFile(activity, "failed")
                    Logger.log("User is NOT PREMIUM")
                }
            } else {
                saveStringToFile(activity, "failed")
                Logger.log("purchase state not PURCHASED")
            }
        }
    }

    /**
     * Asks for details of the single INAPP product. The call is switched to the main dispatcher,
     * and only the first returned entry is kept. On a non-OK or empty result, productDetails keeps
     * its earlier value.
     */
    private suspend fun querySkuDetails() {
        Logger.log("querySkuDetails()")

        val inAppProduct = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(productId)
            .setProductType(BillingClient.ProductType.INAPP)
            .build()
        val skus = arrayOf(inAppProduct)
        val params = QueryProductDetailsParams.newBuilder().setProductList(skus.toList()).build()
        val skuDetailsResult = withContext(Dispatchers.Main) {
            queryProductDetails(billingClient, params)
        }
        // Process the result.
        if (skuDetailsResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            val skuDetailsResultList = skuDetailsResult.productDetailsList
            if (!skuDetailsResultList.isNullOrEmpty()) {
                productDetails = skuDetailsResultList[0]
            }
        }
    }

    /**
     * Reads the INAPP purchases already owned and processes them with dialogs off. Purchases are
     * only processed when the response code is OK.
     */
    private suspend fun refreshPurchases() {
        Logger.log("Refreshing purchases.")
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
            .build()
        val purchasesResult = withContext(Dispatchers.Main) {
            queryPurchases(billingClient, params)
        }
        if (purchasesResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            val purchasesList: List<Purchase> = purchasesResult.purchasesList
            processPurchaseList(purchasesList, false)
        }

        //******* User is not PREMIUM *********//
        if (purchasesResult.purchasesList.isEmpty()) {
            Logger.log("refreshPurchases() User is NOT PREMIUM")
        }
        Logger.log("Refreshing purchases finished.")
    }

    /**
     * Purchase-update callback registered through setListener. OK with a list processes it on the
     * main dispatcher with dialogs shown. OK with a null list falls through to the generic error
     * dialog, as do all codes other than USER_CANCELED.
     */
    override fun onPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>?) {
        Logger.log("onPurchasesUpdated()")
        when {
            billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null -> {
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    processPurchaseList(purchases, true)
                }
            }

            billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED -> {
                Logger.log("user cancelling the purchase flow")
            }

            else -> {
                Logger.log("other error codes")
                activity.showAlertDialog(
                    activity.getString(R.string.error),
                    activity.getString(R.string.error_occurred)
                )
            }
        }
    }

    /**
     * Needs the client connected and startup finished; otherwise it shows the setup-failed dialog.
     * The result of the billing flow launch is not checked here.
     */
    fun launchBillingFlow() {
        if (billingClient.isReady && ready) {
            // null when the product details have not been loaded
            val billingResult = productDetails?.let { details ->
                val productDetailsParamsList = listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(details)
                        .build()
                )
                billingClient.launchBillingFlow(
                    activity,
                    BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build()
                )
            }
            // Null here means the let block never ran, because productDetails was null, not that
            // the launch failed.
            if (billingResult == null) {
                activity.showAlertDialog(
                    activity.getString(R.string.title_product_unavailable),
                    activity.getString(R.string.message_product_unavailable)
                )
            }
        } else {
            activity.showAlertDialog(
                activity.getString(R.string.info),
                activity.getString(R.string.billing_failed_setup)
            )
        }
    }
}

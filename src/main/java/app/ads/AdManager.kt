/*
 * AdManager is one shared holder of ad state (a banner, an interstitial and the SDK-initialized
 * flag) that every activity uses through its load and show calls. The loaders launch on the
 * activity's lifecycleScope and skip their work when checkSavedDataSuccess returns true. Only
 * loadNativeAd calls initializeMobileAds. So isAdsInitialized, which banner reuse and interstitial
 * loading both require, stays false until a native load has run. maybeShowInterstitial keeps a
 * stored call count: it starts an interstitial load when the count reaches 2, and shows a loaded
 * ad once the count reaches 3.
 */
package app.ads

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.ui.BaseActivity
import app.ui.checkSavedDataSuccess
import app.ui.isNetworkAvailable
import app.ui.isSavedDataSuccess
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.base.HostActivity
import util.AnimationUtils
import util.Logger
import app.R
import app.ads.SettingsKt.getInterstitialAdCount
import app.ads.SettingsKt.setInterstitialAdCount
import util.TimeFormatUtils.dpToPx
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

object AdManager {

    /**
     * Holds only a banner whose load succeeded: onAdLoaded sets it, while a failed load or
     * destroyBannerAd clears it. loadBanner moves it into a new container once its old parent has
     * let it go.
     */
    private var bannerAd: AdView? = null
    var isAdsInitialized = false
    var interstitialAd: InterstitialAd? = null
    /**
     * Stops overlapping interstitial requests and is cleared in both load callbacks. While a
     * request is in flight, repeated loadInterstitialAd calls do nothing.
     */
    private var isInterstitialLoading = false

    /**
     * The spacer is added before its params are read because addView gives it default LinearLayout
     * params. The height is then set on those params to 5 dp, converted by dpToPx.
     */
    private fun addSpacerView(mActivity: HostActivity, adContainerView: LinearLayout) {
        val spacer = View(mActivity)
        adContainerView.addView(spacer)
        val params = spacer.layoutParams
        params.height = dpToPx(5, mActivity)
    }

    /**
     * Suspends while the SDK starts on the IO dispatcher. The flag is set only after initialize
     * returns, so callers that check it see true only after a completed start.
     */
    private suspend fun initializeMobileAds(mActivity: BaseActivity) {
        if (!isAdsInitialized) {
            withContext(Dispatchers.IO) {
                // Initialize the Google Mobile Ads SDK on a background thread.
                Logger.log("MobileAds.initialize started")
                MobileAds.initialize(mActivity)
                Logger.log("MobileAds.initialize ended")
                isAdsInitialized = true
            }
        }
    }

    /**
     * After this, loadBanner takes the new-load path instead of reuse, provided the network is
     * available.
     */
    fun destroyBannerAd() {
        bannerAd?.destroy()
        bannerAd = null  // Clear any existing banner
        Logger.log("destroyBannerAd()")
    }

    fun loadNativeAd(activity: BaseActivity, adContainer: RelativeLayout, width: Int) {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            if (checkSavedDataSuccess(activity)) return@launch
            Logger.log("Native ad start")
            val builder = AdLoader.Builder(activity, "YOUR_NATIVE_AD_UNIT_ID")
            builder.forNativeAd { nativeAd ->
                populateNativeAd(activity, adContainer, width, nativeAd)
            }
            val adLoader = builder.withAdListener(NativeAdFailureListener()).build()
            // The loader is built first, but loadAd runs only after this suspending call resumes.
            // The request therefore always goes out after initialization.
            initializeMobileAds(activity)
            adLoader.loadAd(AdRequest.Builder().build())
            Logger.log("Native ad end")
        }
    }

    /**
     * Only logs the failure. The container is left as it was, since populateNativeAd never ran.
     */
    private class NativeAdFailureListener : AdListener() {
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            super.onAdFailedToLoad(loadAdError)
            Logger.log("Error : ${loadAdError.message}")
        }
    }

    private fun populateNativeAd(mActivity: BaseActivity, adContainerView: RelativeLayout, width: Int, nativeAd: NativeAd) {
        // Inflate a layout and add it to the parent ViewGroup.
        val inflater = mActivity.layoutInflater
        // Inflated with no parent, so the view has no layoutParams until the container adds it
        // below.
        val adView = inflater.inflate(R.layout.native_ad_small, null) as NativeAdView

        // Set the ad asset views.
        adView.mediaView = adView.findViewById(R.id.adMedia)
        adView.headlineView = adView.findViewById(R.id.adTitle)
        adView.bodyView = adView.findViewById(R.id.adBody)
        adView.callToActionView = adView.findViewById(R.id.adAction)
        adView.iconView = adView.findViewById(R.id.adIcon)

        (adView.headlineView as TextView).text = nativeAd.headline

        // Hide optional assets that the ad does not provide.
        if (nativeAd.body == null) {
            // INVISIBLE keeps the body's space in the layout, whereas a missing icon further down
            // uses GONE and collapses its space.
            adView.bodyView?.visibility = View.INVISIBLE
        } else {
            adView.bodyView?.visibility = View.VISIBLE
            (adView.bodyView as TextView?)?.text = nativeAd.body
        }

        if (nativeAd.callToAction == null) {
            adView.callToActionView?.visibility = View.INVISIBLE
        } else {
            adView.callToActionView?.visibility = View.VISIBLE
            (adView.callToActionView as TextView?)?.text = nativeAd.callToAction
        }

        if (nativeAd.icon == null) {
            adView.iconView?.visibility = View.GONE
        } else {
            (adView.iconView as ImageView?)?.setImageDrawable(
                nativeAd.icon?.drawable
            )
            adView.iconView?.visibility = View.VISIBLE
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd)

        // Place the ad view into the parent.
        adContainerView.addView(adView)

        // This must follow addView, because only the container assigns the layoutParams whose
        // width is changed here.
        adView.layoutParams.width = width
    }

    fun onResume() {
    }

    fun loadBanner(adContainerView: LinearLayout, activity: HostActivity, addTopMargin: Boolean = false) {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // Reuse needs a banner that loaded before and has been detached from its previous
            // container. If the banner is still attached elsewhere, this check fails, goLoadNew
            // also fails because bannerAd is not null, and the call does nothing.
            val reuseLoadedBanner = !checkSavedDataSuccess(activity) && bannerAd != null && bannerAd?.parent == null && isAdsInitialized
            if (reuseLoadedBanner) {
                // Add top margin for google banner
                if (addTopMargin) {
                    addSpacerView(activity, adContainerView)
                }

                bannerAd?.let {
                    adContainerView.addView(it)
                }
                // A container hidden by an earlier failed load shows again.
                adContainerView.visibility = View.VISIBLE
                return@launch
            }

            // if banner is null
            val goLoadNew = !checkSavedDataSuccess(activity) && activity.isNetworkAvailable() && bannerAd == null
            if (goLoadNew) {
                // Create a new ad view
                val adSize = activity.getAdSize()
                val adView = AdView(activity)
                adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID")
                adView.setAdSize(adSize)

                // Add top margin for google banner
                if (addTopMargin) {
                    addSpacerView(activity, adContainerView)
                }

                // Add Banner and define layout
                adContainerView.addView(adView)
                // The height is fixed before loading, so the placeholder fills the banner's final
                // space and the layout does not jump when the ad appears.
                adContainerView.layoutParams.height = activity.getBannerHeight()
                adContainerView.setBackgroundColor(Color.LTGRAY)
                adContainerView.visibility = View.VISIBLE

                // Define placeholder text
                val placeholder = TextView(activity)
                adContainerView.addView(placeholder,  RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT))
                placeholder.text = "Sponsored Content loading"
                placeholder.setTextColor(Color.BLACK)
                placeholder.gravity = Gravity.CENTER

                // Hide Banner until loading ends
                adView.visibility = View.GONE

                // Define Banner Load listener
                adView.setAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(error: LoadAdError) {
                        super.onAdFailedToLoad(error)
                        // Clearing the field and hiding the container lets a later loadBanner call
                        // try a fresh load instead of reusing a failed view.
                        bannerAd = null

                        adContainerView.removeView(placeholder)
                        adContainerView.visibility = View.GONE
                    }

                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        // This is the only place the banner is stored, so the reuse path only ever
                        // sees an ad that loaded.
                        bannerAd = adView

                        adContainerView.removeView(placeholder)
                        adView.visibility =  View.VISIBLE
                        AnimationUtils.fadeIn(adView, 300L, null, null)
                    }
                })

                val adRequest = AdRequest.Builder().build()
                adView.loadAd(adRequest)
            }
        }
    }

    fun clearAdContainer(adContainerView: LinearLayout) {
        adContainerView.removeAllViews()
    }

    private fun loadInterstitialAd(mActivity: BaseActivity) {
        mActivity.lifecycleScope.launch(Dispatchers.Main) {
            // Loads only when nothing is loading, no ad is cached, and the SDK flag is already
            // true.
            if (!checkSavedDataSuccess(mActivity)
                && !isInterstitialLoading
                && interstitialAd == null
                && isAdsInitialized) {
                isInterstitialLoading = true
                val adRequest = AdRequest.Builder().build()
                InterstitialAd.load(
                    mActivity.applicationContext,
                    "YOUR_INTERSTITIAL_AD_UNIT_ID",
                    adRequest,
                    object : InterstitialAdLoadCallback() {
                        override fun onAdLoaded(interstitialAd: InterstitialAd) {
                            // Qualified because the parameter shadows the object's property of the
                            // same name.
                            AdManager.interstitialAd = interstitialAd
                            isInterstitialLoading = false
                        }

                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            // No parameter shadows the name here, so this clears AdManager's
                            // property.
                            interstitialAd = null
                            isInterstitialLoading = false
                        }
                    }
                )
            }
        }
    }

    /**
     * Clearing the ad after it is dismissed, or fails to show, lets the next maybeShowInterstitial
     * call start a fresh load.
     */
    private class InterstitialCallback : FullScreenContentCallback() {
        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            interstitialAd = null
        }

        override fun onAdShowedFullScreenContent() {
        }

        override fun onAdDismissedFullScreenContent() {
            interstitialAd = null
        }
    }

    /**
     * Returns true only when an ad was shown. For example, from a stored count of 1: the call
     * makes it 2 and starts a load. The next call, with the ad loaded but the count at 2, makes it
     * 3. The call after that shows the ad and resets the count to 1.
     */
    fun maybeShowInterstitial(activity: BaseActivity): Boolean {
        if (activity.isSavedDataSuccess()) return false

        if (interstitialAd != null) {
            // A loaded ad still waits until the count reaches 3, so ads are spaced out however
            // quickly they load.
            if (getInterstitialAdCount(activity) >= 3) {
                interstitialAd?.setFullScreenContentCallback(InterstitialCallback())
                interstitialAd?.show(activity)
                setInterstitialAdCount(activity, 1)
                return true
            }
        }

        // The count rises on every call that does not show an ad, whether or not an ad is cached.
        setInterstitialAdCount(activity, getInterstitialAdCount(activity) + 1)
        // Loading starts one call before the show threshold, so the ad has a call's worth of time
        // to arrive. When an ad is already cached or loading, loadInterstitialAd does nothing.
        if (getInterstitialAdCount(activity) >= 2) {
            loadInterstitialAd(activity)
        }

        return false
    }
}

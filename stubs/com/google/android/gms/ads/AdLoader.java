// Stand-in for Google Mobile Ads' AdLoader for native ads: loadAd reports no fill, or hands a
// stand-in NativeAd to the listener when a test turned fill on (MobileAds.setTestFill). Results
// come on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

public final class AdLoader {
  private final NativeAd.OnNativeAdLoadedListener nativeAdListener;
  private final AdListener adListener;

  private AdLoader(NativeAd.OnNativeAdLoadedListener nativeAdListener, AdListener adListener) {
    this.nativeAdListener = nativeAdListener;
    this.adListener = adListener;
  }

  public void loadAd(AdRequest adRequest) {
    new Handler(Looper.getMainLooper()).post(() -> {
      if (MobileAds.isTestFill()) {
        if (nativeAdListener != null) {
          nativeAdListener.onNativeAdLoaded(new NativeAd("Stand-in ad", "Mobile Ads stand-in content", "Open", null));
        }
        if (adListener != null) {
          adListener.onAdLoaded();
        }
      } else if (adListener != null) {
        adListener.onAdFailedToLoad(new LoadAdError(3, "No fill (Mobile Ads stand-in)"));
      }
    });
  }

  public static final class Builder {
    private NativeAd.OnNativeAdLoadedListener nativeAdListener;
    private AdListener adListener;

    /**
     * The context and ad unit id are ignored here, unlike the library, which loads ads for that
     * unit.
     */
    public Builder(Context context, String adUnitId) {
    }

    public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
      this.nativeAdListener = listener;
      return this;
    }

    public Builder withAdListener(AdListener listener) {
      this.adListener = listener;
      return this;
    }

    public AdLoader build() {
      return new AdLoader(nativeAdListener, adListener);
    }
  }
}

// Stand-in for Google Mobile Ads' InterstitialAd: load reports no fill, or an ad when a test
// turned fill on (MobileAds.setTestFill). The stand-in ad has no screen: show reports it shown and
// then dismissed.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public class InterstitialAd {
  private FullScreenContentCallback fullScreenContentCallback;

  InterstitialAd() {
  }

  public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
    new Handler(Looper.getMainLooper()).post(() -> {
      if (MobileAds.isTestFill()) {
        loadCallback.onAdLoaded(new InterstitialAd());
      } else {
        loadCallback.onAdFailedToLoad(new LoadAdError(3, "No fill (Mobile Ads stand-in)"));
      }
    });
  }

  public void setFullScreenContentCallback(FullScreenContentCallback callback) {
    this.fullScreenContentCallback = callback;
  }

  public void show(Activity activity) {
    FullScreenContentCallback callback = fullScreenContentCallback;
    if (callback != null) {
      // Both fire before show returns; the library dismisses only after the user closes it.
      callback.onAdShowedFullScreenContent();
      callback.onAdDismissedFullScreenContent();
    }
  }
}

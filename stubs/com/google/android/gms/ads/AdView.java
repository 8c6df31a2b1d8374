// Stand-in for Google Mobile Ads' AdView: an empty banner view. loadAd reports no fill, or a load
// when a test turned fill on (MobileAds.setTestFill); the listener is called on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
  private String adUnitId;
  private AdSize adSize;
  private AdListener adListener;

  public AdView(Context context) {
    super(context);
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void setAdSize(AdSize adSize) {
    this.adSize = adSize;
  }

  public void setAdListener(AdListener adListener) {
    this.adListener = adListener;
  }

  /**
   * Unlike the library, no throw when ad size or unit id is unset.
   */
  public void loadAd(AdRequest adRequest) {
    AdListener listener = adListener;
    if (listener == null) {
      return;
    }
    new Handler(Looper.getMainLooper()).post(() -> {
      if (MobileAds.isTestFill()) {
        listener.onAdLoaded();
      } else {
        listener.onAdFailedToLoad(new LoadAdError(3, "No fill (Mobile Ads stand-in)"));
      }
    });
  }

  public void destroy() {
    adListener = null;
  }
}

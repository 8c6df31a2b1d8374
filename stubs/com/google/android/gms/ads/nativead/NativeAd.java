// Stand-in for Google Mobile Ads' NativeAd: the text and icon assets of a native ad (made only by
// the AdLoader stand-in when a test turned fill on).
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

public class NativeAd {
  private final String headline;
  private final String body;
  private final String callToAction;
  private final Image icon;

  /**
   * The library's NativeAd is abstract, with no public constructor.
   */
  public NativeAd(String headline, String body, String callToAction, Image icon) {
    this.headline = headline;
    this.body = body;
    this.callToAction = callToAction;
    this.icon = icon;
  }

  public String getHeadline() {
    return headline;
  }

  public String getBody() {
    return body;
  }

  public String getCallToAction() {
    return callToAction;
  }

  public Image getIcon() {
    return icon;
  }

  public static class Image {
    private final Drawable drawable;

    public Image(Drawable drawable) {
      this.drawable = drawable;
    }

    public Drawable getDrawable() {
      return drawable;
    }
  }

  public interface OnNativeAdLoadedListener {
    void onNativeAdLoaded(NativeAd nativeAd);
  }
}

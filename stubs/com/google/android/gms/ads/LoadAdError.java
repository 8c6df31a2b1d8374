// Stand-in for Google Mobile Ads' LoadAdError: why an ad load failed. The stand-in's loads fail
// only with no fill (code 3).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
  public LoadAdError(int code, String message) {
    super(code, message);
  }
}

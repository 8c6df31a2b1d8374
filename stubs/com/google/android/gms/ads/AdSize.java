// Stand-in for Google Mobile Ads' AdSize: a banner size in dp. The anchored adaptive size keeps
// the given width with a 50 dp height (90 dp from 728 dp wide).
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
  private final int width;
  private final int height;

  public AdSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
    // Fixed heights here; the library sizes by device and width.
    return new AdSize(width, width >= 728 ? 90 : 50);
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public int getHeightInPixels(Context context) {
    return (int) (height * context.getResources().getDisplayMetrics().density);
  }
}

// Stand-in for Google Play Billing's PendingPurchasesParams: the builder the app calls; the
// stand-in has no pending purchases, so the params carry nothing.
package com.android.billingclient.api;

public final class PendingPurchasesParams {
  private PendingPurchasesParams() {
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public static final class Builder {
    private Builder() {
    }

    public Builder enableOneTimeProducts() {
      return this;
    }

    public PendingPurchasesParams build() {
      return new PendingPurchasesParams();
    }
  }
}

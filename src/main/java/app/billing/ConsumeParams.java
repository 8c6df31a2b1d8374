/*
 * Holds a purchase token that is set once through the Builder. Both constructors are
 * package-private and take a package-private marker type, so outside code must start from
 * newBuilder. build rejects a missing token with IllegalArgumentException and copies the token
 * into the new object.
 */
package app.billing;

public final class ConsumeParams {
  private String purchaseToken;

  ConsumeParams(ConsumeParamsMarker marker) {
  }

  public static Builder newBuilder() {
    return new Builder((ConsumeParamsMarker)null);
  }

  static void setPurchaseToken(final ConsumeParams c, final String value) {
    c.purchaseToken = value;
  }

  public String getPurchaseToken() {
    return this.purchaseToken;
  }

  public static final class Builder {
    private String purchaseToken;

    Builder(ConsumeParamsMarker marker) {
    }

    public ConsumeParams build() {
      String token = purchaseToken;
      // Only null is rejected, so any non-null token passes without further checks.
      if (token == null) {
        throw new IllegalArgumentException("Purchase token must be set");
      }
      ConsumeParams consumeParams = new ConsumeParams((ConsumeParamsMarker)null);
      ConsumeParams.setPurchaseToken(consumeParams, token);
      return consumeParams;
    }

    public Builder setPurchaseToken(String purchaseToken) {
      this.purchaseToken = purchaseToken;
      return this;
    }
  }
}

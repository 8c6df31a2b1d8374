/*
 * Carries the product type for a purchases query. A Builder collects the type, and build refuses
 * to create the params until one has been set. Because the constructors are package-private,
 * callers go through newBuilder.
 */
package app.billing;

public final class QueryPurchasesParams {
  private final String productType;

  QueryPurchasesParams(Builder builder, QueryPurchasesParamsMarker marker) {
    // The type is copied at construction, so later setProductType calls on the same builder do not
    // change params that were already built.
    this.productType = Builder.getProductType(builder);
  }

  public static Builder newBuilder() {
    return new Builder((QueryPurchasesParamsMarker)null);
  }

  public final String getProductType() {
    return this.productType;
  }

  public static class Builder {
    private String productType;

    Builder(QueryPurchasesParamsMarker marker) {
    }

    static String getProductType(final Builder b) {
       return b.productType;
    }

    public QueryPurchasesParams build() {
      // Only null is rejected, and any non-null string passes without checks.
      if (productType == null) {
         throw new IllegalArgumentException("Product type must be set");
      } else {
         return new QueryPurchasesParams(this, null);
      }
   }

    public Builder setProductType(String productType) {
      this.productType = productType;
      return this;
    }
  }
}

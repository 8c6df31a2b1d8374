/*
 * Consumer that throws IllegalArgumentException for a null element and accepts any non-null
 * ProductDetailsParams without further checks.
 */
package app.billing;

import com.android.billingclient.api.BillingFlowParams;

import java.util.function.Consumer;

public final class ProductDetailsParamsValidator implements Consumer {
  @Override
  public final void accept(Object p) {
     if ((BillingFlowParams.ProductDetailsParams)p == null) {
        throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
     }
  }
}

/*
 * Predicate over BillingFlowParams.ProductDetailsParams that casts each element and returns false
 * for every input.
 */
package app.billing;

import com.android.billingclient.api.BillingFlowParams;

import java.util.function.Predicate;

public final class ProductDetailsFilter implements Predicate {
  @Override
  public final boolean test(Object p) {
     BillingFlowParams.ProductDetailsParams params = (BillingFlowParams.ProductDetailsParams)p;
     return false;
  }
}

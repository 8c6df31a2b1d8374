/*
 * Adapts a Consumer of BillingResult to a ProductDetailsListener. Each accepted result is
 * forwarded with a newly created empty list, so the listener gets no product details through this
 * path, and a non-BillingResult argument fails the cast.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class ProductDetailsListenerAdapter implements Consumer {
  public final ProductDetailsListener listener;

  public ProductDetailsListenerAdapter(ProductDetailsListener listener) {
    this.listener = listener;
 }

  @Override
  public final void accept(Object p) {
     BillingResult billingResult = (BillingResult)p;
     List productDetailsList = new ArrayList();
     ProductDetailsListener listener = this.listener;
     listener.onProductDetailsResponse(billingResult, productDetailsList);
  }
}

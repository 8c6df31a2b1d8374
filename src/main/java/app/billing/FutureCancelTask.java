/*
 * When run, cancels a still-running Future (interrupting its thread), logs a warning and then runs
 * the optional timeout callback. A Future that is already done or cancelled is left alone, and in
 * that case the callback does not run.
 */
package app.billing;

import android.util.Log;

import java.util.concurrent.Future;

public final class FutureCancelTask implements Runnable {
  public final Future future;
  public final Runnable timeoutCallback;

  public FutureCancelTask(Future future, Runnable timeoutCallback) {
    this.future = future;
    this.timeoutCallback = timeoutCallback;
 }

  @Override
  public final void run() {
     Future future = this.future;
     if (!future.isDone()) {
        if (!future.isCancelled()) {
           Runnable timeoutCallback = this.timeoutCallback;
           future.cancel(true);
           Log.w("BillingClient", "Async task is taking too long, cancel it!");
           if (timeoutCallback != null) {
              timeoutCallback.run();
           }
        }
     }
  }
}

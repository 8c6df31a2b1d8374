/*
 * Callbacks a service invokes in answer to ConnectionRequester.connect: a status, an account
 * callback, or the connected binder, each with an int.
 */
package app.account.client;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

public interface ServiceCallbacks extends IInterface {
    void onStatus(int i, Bundle bundle);

    void onAccountCallback(int i, IBinder iBinder, AccountCallback accountCallback);

    void onServiceConnected(int i, IBinder iBinder, Bundle bundle);
}

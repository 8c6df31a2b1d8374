/*
 * Binder interface whose connect call passes a connection request together with the
 * ServiceCallbacks that receive the replies.
 */
package app.account.client;

import android.os.IInterface;

public interface ConnectionRequester extends IInterface {
    void connect(ServiceCallbacks serviceCallbacks, ConnectionRequest connectionRequest);
}

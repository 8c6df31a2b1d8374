// Stand-in for Google Play services' base service client (common library). There is no service to
// bind to here: connect() counts the client as connected at once and tells its connection
// callbacks on the callback executor, or on the client's looper when the subclass gives none;
// disconnect() clears the state.
package app.account.client;

import android.accounts.Account;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.availability.ServiceAvailability;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Executor;

public abstract class BaseClient {
    private final Looper looper;
    private final ConnectionCallbacksAdapter connectionCallbacks;
    private volatile boolean connected;

    /**
     * This stub keeps only the looper and the connection callbacks; failure callbacks are never
     * called, because connect cannot fail.
     */
    protected BaseClient(Context context, Looper looper, ServiceIdentity identity, ServiceAvailability availability, int serviceId, ConnectionCallbacksAdapter connectionCallbacks, ConnectionFailedAdapter failedCallbacks, String clientName) {
        this.looper = looper;
        this.connectionCallbacks = connectionCallbacks;
    }

    public abstract Account getAccount();

    protected Executor getCallbackExecutor() {
        return null;
    }

    protected Set getRequiredScopes() {
        return Collections.emptySet();
    }

    public boolean isConnected() {
        return this.connected;
    }

    public void connect() {
        this.connected = true;
        if (this.connectionCallbacks == null) {
            return;
        }
        Runnable report = new Runnable() {
            @Override
            public void run() {
                connectionCallbacks.onConnected(null);
            }
        };
        Executor executor = getCallbackExecutor();
        if (executor != null) {
            executor.execute(report);
        } else {
            new Handler(this.looper).post(report);
        }
    }

    public void disconnect() {
        this.connected = false;
    }
}

/*
 * Base for API clients bound to an account and a set of scopes taken from ClientSettings. The
 * constructors funnel into one that wraps the connection and failure handlers in adapters for
 * BaseClient. That constructor resolves the scopes once through resolveScopes and rejects any
 * scope that wasn't requested. getRequiredScopes returns the resolved set, while getScopes exposes
 * it only while connected.
 */
package app.account.client;

import android.accounts.Account;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Scope;

import app.api.ApiClient;
import app.api.ApiListeners;
import app.availability.ServiceAvailability;
import app.connection.ConnectionHandler;
import app.connection.FailureHandler;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Executor;

public abstract class ScopedClient extends BaseClient implements ApiClient.Client {
    private final ClientSettings clientSettings;
    private final Account account;
    /**
     * Fixed at construction to the result of validateScopes.
     */
    private final Set scopes;

    @Override
    public final Account getAccount() {
        return this.account;
    }

    @Override
    protected Executor getCallbackExecutor() {
        return null;
    }

    protected ScopedClient(Context context, Looper looper, int serviceId, ClientSettings settings, ApiListeners.ConnectionListener connectionListener, ApiListeners.FailureListener failureListener) {
        // The listeners are cast to handler types, so a non-null listener that isn't also a
        // ConnectionHandler or FailureHandler throws ClassCastException here.
        this(context, looper, serviceId, settings, (ConnectionHandler) connectionListener, (FailureHandler) failureListener);
    }

    protected ScopedClient(Context context, Looper looper, int serviceId, ClientSettings settings, ConnectionHandler connectionHandler, FailureHandler failureHandler) {
        // Both handlers pass through Checks.checkNotNull here, while the last constructor accepts
        // null handlers and turns them into null callbacks.
        this(context, looper, ServiceIdentity.getInstance(context), ServiceAvailability.getInstance(), serviceId, settings, Checks.checkNotNull(connectionHandler), Checks.checkNotNull(failureHandler));
    }

    protected ScopedClient(Context context, Looper looper, ServiceIdentity identity, ServiceAvailability availability, int serviceId, ClientSettings settings, ConnectionHandler connectionHandler, FailureHandler failureHandler) {
        super(context, looper, identity, availability, serviceId, connectionHandler == null ? null : new ConnectionCallbacksAdapter(connectionHandler), failureHandler == null ? null : new ConnectionFailedAdapter(failureHandler), settings.getClientName());
        this.clientSettings = settings;
        this.account = settings.getAccount();
        // resolveScopes is overridable and runs during construction, before a subclass's own
        // fields are initialised, so an override must not rely on them.
        this.scopes = this.validateScopes(settings.getScopes());
    }

    @Override
    protected final Set getRequiredScopes() {
        return this.scopes;
    }

    @Override
    public Set getScopes() {
        // Whenever isConnected is false, callers get an empty set instead of the resolved scopes.
        Set visible = this.isConnected() ? this.scopes : Collections.emptySet();
        return visible;
    }

    /**
     * The default keeps every requested scope; an override may return a subset.
     */
    protected Set resolveScopes(Set requested) {
        return requested;
    }

    // The resolved scopes may only narrow the requested ones, never add to them.
    private final Set validateScopes(Set requested) {
        Set resolved = this.resolveScopes(requested);
        // The cast assumes the set holds Scope objects; any other element type throws
        // ClassCastException during iteration.
        for (Scope scope : (Set<Scope>) resolved) {
            // Example: requested {A, B} resolved to {A} passes, while resolved {A, C} throws.
            if (!requested.contains(scope)) {
                throw new IllegalStateException("Expanding scopes is not permitted, use implied scopes instead");
            }
        }
        return resolved;
    }
}

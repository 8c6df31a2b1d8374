// Stand-in for Google Play services' client connection-failed adapter (common library): passes a
// failed connection on to the caller's handler.
package app.account.client;

import app.connection.FailureHandler;

final class ConnectionFailedAdapter {
    private final FailureHandler handler;

    ConnectionFailedAdapter(FailureHandler handler) {
        this.handler = handler;
    }

    void onConnectionFailed(int errorCode) {
        this.handler.onConnectionFailed(errorCode);
    }
}

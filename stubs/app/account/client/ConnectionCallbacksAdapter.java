// Stand-in for Google Play services' client connection-callbacks adapter (common library): passes
// the base client's connected report on to the caller's handler.
package app.account.client;

import android.os.Bundle;

import app.connection.ConnectionHandler;

final class ConnectionCallbacksAdapter {
    private final ConnectionHandler handler;

    ConnectionCallbacksAdapter(ConnectionHandler handler) {
        this.handler = handler;
    }

    void onConnected(Bundle connectionHint) {
        this.handler.onConnected(connectionHint);
    }
}

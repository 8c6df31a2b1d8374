// Stand-in for Google Play services' connection callbacks (common library): told when a client has
// connected or its connection was suspended.
package app.connection;

import android.os.Bundle;

public interface ConnectionHandler {
    void onConnected(Bundle connectionHint);

    void onConnectionSuspended(int cause);
}

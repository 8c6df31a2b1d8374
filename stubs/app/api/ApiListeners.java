// Stand-in for Google Play services' GoogleApiClient listeners (common library): the public
// listener types are the connection handler types, so a listener can be passed where a handler is
// taken.
package app.api;

import app.connection.ConnectionHandler;
import app.connection.FailureHandler;

public final class ApiListeners {
    private ApiListeners() {
    }

    public interface ConnectionListener extends ConnectionHandler {
    }

    public interface FailureListener extends FailureHandler {
    }
}

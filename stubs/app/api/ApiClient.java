// Stand-in for Google Play services' Api (common library): Client is what an API client answers.
package app.api;

import java.util.Set;

public final class ApiClient {
    private ApiClient() {
    }

    public interface Client {
        boolean isConnected();

        Set getScopes();
    }
}

// Stand-in for Google Play services' client supervisor (common library): one shared instance per
// process, handed to a client when it is built.
package app.account.client;

import android.content.Context;

public final class ServiceIdentity {
    private static ServiceIdentity instance;

    private ServiceIdentity() {
    }

    public static synchronized ServiceIdentity getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceIdentity();
        }
        return instance;
    }
}

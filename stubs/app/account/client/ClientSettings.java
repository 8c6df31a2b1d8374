// Stand-in for Google Play services' client settings (common library): the account, the requested
// scopes and the client name a client is built with.
package app.account.client;

import android.accounts.Account;

import java.util.Set;

public final class ClientSettings {
    private final Account account;
    private final Set scopes;
    private final String clientName;

    public ClientSettings(Account account, Set scopes, String clientName) {
        this.account = account;
        this.scopes = scopes;
        this.clientName = clientName;
    }

    public Account getAccount() {
        return this.account;
    }

    public Set getScopes() {
        return this.scopes;
    }

    public String getClientName() {
        return this.clientName;
    }
}

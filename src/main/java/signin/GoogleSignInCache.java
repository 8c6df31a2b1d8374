/*
 * Reads the saved default sign-in account from a private shared-preferences file. A process-wide
 * instance is created lazily under a static lock, and each preference read takes the instance
 * lock. getSavedSignInAccount first looks up the default account id, then builds the per-account
 * key from it and parses the JSON stored there.
 */
package signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.account.client.Checks;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class GoogleSignInCache {

    private static GoogleSignInCache instance;
    private static final Lock instanceLock = new ReentrantLock();
    private final Lock lock = new ReentrantLock();
    private final SharedPreferences preferences;

    GoogleSignInCache(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        this.preferences = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    public static GoogleSignInCache getInstance(Context context) {
        Checks.checkNotNull(context);
        instanceLock.lock();
        try {
            if (instance == null) {
                // Keeping the application context instead of the caller's context stops the shared
                // instance from holding on to a short-lived component.
                instance = new GoogleSignInCache(context.getApplicationContext());
            }
            GoogleSignInCache cached = instance;
            return cached;
        } finally {
            instanceLock.unlock();
        }

    }

    /**
     * Joins the two parts with a colon; for example, prefix "googleSignInAccount" and suffix "42"
     * give "googleSignInAccount:42".
     */
    private static final String combineKey(String prefix, String suffix) {
        StringBuilder builder = new StringBuilder();
        builder.append(prefix);
        builder.append(":");
        builder.append(suffix);
        return builder.toString();
    }

    public GoogleSignInAccount getSavedSignInAccount() {
        String defaultAccountId = getStringValue("defaultGoogleSignInAccount");
        GoogleSignInAccount account = null;
        // A null or empty id means there is no default account, so null is returned without a
        // second read.
        if (!TextUtils.isEmpty(defaultAccountId)) {
            String accountJson = getStringValue(combineKey("googleSignInAccount", defaultAccountId));
            if (accountJson != null) {
                try {
                    // Malformed JSON is swallowed, and the method returns null just as it does for
                    // a missing entry.
                    account = GoogleSignInAccount.fromJson(accountJson);
                } catch (JSONException e) {
                    // Ignored.
                }
            }
        }
        return account;
    }

    protected final String getStringValue(String key) {
        lock.lock();
        try {
            // Because the default is null, an absent key returns null.
            String result = preferences.getString(key, null);
            return result;
        } finally {
            lock.unlock();
        }
    }
}

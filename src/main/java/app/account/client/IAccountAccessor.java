/*
 * Binder interface with a single call, getAccount. AccountAccessorStub is the service side. Its
 * asInterface returns the local object when the binder lives in this process and otherwise wraps
 * the binder in AccountAccessorProxy. The stub's dispatchTransaction answers the proxy's
 * transaction code 2.
 */
package app.account.client;

import android.accounts.Account;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.binder.BinderStub;

public interface IAccountAccessor extends IInterface {
    Account getAccount() throws RemoteException;

    abstract class AccountAccessorStub extends BinderStub implements IAccountAccessor {
        public static IAccountAccessor asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns the local implementation only for a binder in this
            // process that was registered under the same descriptor; otherwise a proxy is built.
            IInterface localInterface = obj.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
            if (localInterface instanceof IAccountAccessor) {
                return (IAccountAccessor) localInterface;
            }
            return new AccountAccessorProxy(obj);
        }

        protected AccountAccessorStub() {
            // This descriptor must equal the one AccountAccessorProxy sends, or the local lookup
            // and remote calls won't match.
            super("com.google.android.gms.common.internal.IAccountAccessor");
        }

        /**
         * Answers the proxy's getAccount call (code 2): no exception, then the account as a typed
         * object, as AccountAccessorProxy reads it back.
         */
        @Override
        protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Returning false leaves any other code unhandled by this stub.
            if (code != 2) {
                return false;
            }
            Account account = getAccount();
            reply.writeNoException();
            reply.writeTypedObject(account, flags);
            return true;
        }
    }
}

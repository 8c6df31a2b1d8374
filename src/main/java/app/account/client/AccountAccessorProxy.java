/*
 * Client side of the account-accessor binder interface: getAccount sends transaction code 2 and
 * reads an Account back from the reply.
 */
package app.account.client;

import android.accounts.Account;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.binder.BinderProxy;
import app.binder.ParcelHelper;

public final class AccountAccessorProxy extends BinderProxy implements IAccountAccessor {
    AccountAccessorProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.common.internal.IAccountAccessor");
    }

    @Override
    public final Account getAccount() throws RemoteException {
        // Code 2 must match the only code AccountAccessorStub.dispatchTransaction answers, or the
        // call is not handled.
        Parcel reply = transactAndReadException(2, obtainData());
        Account account = ParcelHelper.readTyped(reply, Account.CREATOR);
        // The reply is recycled only after the account has been read out of it.
        reply.recycle();
        return account;
    }
}

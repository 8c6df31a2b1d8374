package app.wrapper;

import android.os.IBinder;

import app.binder.BinderProxy;

/**
 * Proxy half of ObjectWrapper for a wrapper living in another process.
 */
public final class ObjectWrapperProxy extends BinderProxy implements ObjectWrapper {
    ObjectWrapperProxy(IBinder iBinder) {
        // The descriptor must equal the interface name used by the other process.
        super(iBinder, "com.google.android.gms.dynamic.IObjectWrapper");
    }
}

/*
 * Binder interface for a wrapped object, identified by the descriptor string passed to BaseBinder.
 * asInterface returns null for a null binder, and the local object when it already implements
 * ObjectWrapper. In every other case it wraps the binder in an ObjectWrapperProxy.
 */
package app.wrapper;

import android.os.IBinder;
import android.os.IInterface;

import app.binder.BaseBinder;

public interface ObjectWrapper extends IInterface {
    abstract class Stub extends BaseBinder implements ObjectWrapper 
    {

        public Stub() {
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }

        public static ObjectWrapper asInterface(IBinder iBinder) {
            if (iBinder == null) 
                return null;

            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            if (queryLocalInterface instanceof ObjectWrapper) {
                return (ObjectWrapper) queryLocalInterface;
            }
            return new ObjectWrapperProxy(iBinder);
        }
    }
}

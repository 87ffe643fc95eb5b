/*
 * Defines a Binder interface and a stub whose asInterface turns an IBinder into that interface. It
 * returns the local object when one in this process implements it, and otherwise a proxy that only
 * wraps the binder.
 */
package pelvovio.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface PelvoVioActivityCallback extends IInterface {
    public static abstract class PelvoVioActivityCallbackStub extends Binder implements PelvoVioActivityCallback {
        public static PelvoVioActivityCallback asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy.
            if (obj == null)
                return null;
            // The lookup uses this descriptor, so a local object is found only if it registered
            // the same string.
            IInterface iIn = obj.queryLocalInterface("android.support.customtabs.trusted.IPelvoVioActivityCallback");
            // Remote binders, or local ones of another type, get a proxy.
            if (iIn == null || !(iIn instanceof PelvoVioActivityCallback))
                return new PelvoVioActivityCallbackProxy(obj);
            return (PelvoVioActivityCallback) iIn;
        }
        static private class PelvoVioActivityCallbackProxy implements PelvoVioActivityCallback {
            private IBinder mRemote;
            PelvoVioActivityCallbackProxy(IBinder binder) {
                mRemote = binder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }
        }
    }
}

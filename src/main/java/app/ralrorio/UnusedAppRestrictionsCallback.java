/*
 * Turns a binder into the callback interface. asInterface returns null for a null binder, and
 * returns the local object when the binder's process-local interface for this descriptor is a
 * callback. Otherwise it returns a Proxy that only wraps the remote binder and gives it back from
 * asBinder.
 */
package app.ralrorio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface UnusedAppRestrictionsCallback extends IInterface {
  abstract class Stub extends Binder implements UnusedAppRestrictionsCallback {
    public static UnusedAppRestrictionsCallback asInterface(IBinder binder) {
      if (binder == null) {
        return null;
      } else {
        IInterface localInterface = binder.queryLocalInterface("androidx.core.app.unusedapprestrictions.IUnusedAppRestrictionsBackportCallback");
        return (UnusedAppRestrictionsCallback)(localInterface != null && localInterface instanceof UnusedAppRestrictionsCallback ? (UnusedAppRestrictionsCallback)localInterface : new Stub.Proxy(binder));
      }
    }

    private static class Proxy implements UnusedAppRestrictionsCallback {
      private IBinder remote;

      Proxy(IBinder remote) {
        this.remote = remote;
      }

      public IBinder asBinder() {
        return this.remote;
      }
    }
  }
}

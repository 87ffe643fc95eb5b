/*
 * Binder stub for a service whose single call registers a callback. onTransact handles code 1 by
 * checking the interface token, converting the received binder through the callback stub's
 * asInterface, and passing it to registerCallback. It answers one other code by writing the
 * descriptor into reply, and passes all other codes to Binder.
 */
package app.ralrorio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface UnusedAppRestrictionsService extends IInterface {
  void registerCallback(UnusedAppRestrictionsCallback callback) throws RemoteException;

  abstract class Stub extends Binder implements UnusedAppRestrictionsService {
    public IBinder asBinder() {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch(code) {
        case 1:
          data.enforceInterface("androidx.core.app.unusedapprestrictions.IUnusedAppRestrictionsBackportService");
          this.registerCallback(UnusedAppRestrictionsCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case 1598968902:
          reply.writeString("androidx.core.app.unusedapprestrictions.IUnusedAppRestrictionsBackportService");
          return true;
        default:
          return super.onTransact(code, data, reply, flags);
      }
    }

    public Stub() {
      // Attaching under the descriptor lets queryLocalInterface on this binder, in the same
      // process, return the stub itself.
      this.attachInterface(this, "androidx.core.app.unusedapprestrictions.IUnusedAppRestrictionsBackportService");
    }
  }
}

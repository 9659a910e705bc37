/*
 * Binder interface for one remote call that sends a Bundle and gets a Bundle back.
 * Stub.asInterface returns null for a null binder and the local object when the binder lives in
 * this process and implements this interface. Otherwise it returns a Proxy that marshals the call
 * into Parcels.
 */
package app.referrer;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.binder.BaseProxy;
import app.binder.BaseStub;
import app.binder.ParcelCodecs;

public interface ReferrerService extends IInterface {
    Bundle getInstallReferrer(Bundle bundle) throws RemoteException;

    abstract class Stub extends BaseStub implements ReferrerService {
        public static ReferrerService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // Non-null only when the binder is in this process and was registered under this
            // descriptor.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            if (queryLocalInterface instanceof ReferrerService) {
                return (ReferrerService) queryLocalInterface;
            }
            return new Proxy(iBinder);
        }

        public static class Proxy extends BaseProxy implements ReferrerService {
            Proxy(IBinder iBinder) {
                super(iBinder);
            }

            @Override
            public final Bundle getInstallReferrer(Bundle data) throws RemoteException {
                Parcel request = obtainData();
                ParcelCodecs.writeParcelable(request, data);
                Parcel reply = transactAndGetReply(request);
                Bundle bundle = ParcelCodecs.readParcelable(reply, Bundle.CREATOR);
                // The reply is recycled only after the Bundle has been read out of it.
                reply.recycle();
                return bundle;
            }
        }

    }

}

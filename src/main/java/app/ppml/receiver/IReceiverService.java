/*
 * Sends a Bundle to another process over Binder and returns the int the receiver replies with.
 * Stub.asInterface returns the in-process implementation when the binder has one and otherwise
 * wraps the binder in Proxy. Proxy.sendBundle writes the interface token and the Bundle, runs
 * transaction 1 synchronously, rethrows any remote failure and then reads the int.
 */
package app.ppml.receiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IReceiverService extends IInterface {
	public static abstract class Stub extends Binder implements
			IReceiverService {
		private static class Proxy implements IReceiverService {
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			public IBinder asBinder() {
				return remote;
			}

			@Override
			public int sendBundle(Bundle requestMessage) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					ParcelUtil.writeParcelable(_data, requestMessage, 0);
					remote.transact(1, _data, _reply, 0);
					// This must come before readInt, because it consumes the reply's exception
					// header and throws if the receiver failed.
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

		}

		private static final String DESCRIPTOR = "com.facebook.ppml.receiver.IReceiverService";

		public static IReceiverService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IReceiverService) {
				return (IReceiverService) iin;
			}
			return new Proxy(obj);
		}

	}
	static class ParcelUtil {
		private static <T extends Parcelable> void writeParcelable(Parcel dest,
				T parcelable, int flags) {
			// The leading 1 or 0 tells the reader whether a Bundle follows, so a null Bundle is
			// sent as a lone 0.
			if (null != parcelable) {
				dest.writeInt(1);
				parcelable.writeToParcel(dest, flags);
			} else {
				dest.writeInt(0);
			}
		}
	}
	int sendBundle(Bundle requestMessage) throws RemoteException;
}

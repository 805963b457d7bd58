/*
 * Binder interface for delivering an int result code and an optional Bundle across processes. Stub
 * is the receiving side: asInterface hands back the local object when the binder lives in this
 * process, and wraps a remote binder in Proxy otherwise. Proxy writes the interface token, the
 * code, a presence flag and the Bundle into a Parcel and sends it one-way. Stub.onTransact checks
 * the token and reads the fields in that same order before calling onReceiveResult.
 */
package app.result;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IResultReceiver extends IInterface {
    /**
     * Computed by replacing each '$' with '.'; Stub, Proxy and onTransact all use this one value,
     * so the token that is written matches the token that is enforced.
     */
    static final String DESCRIPTOR = "android$support$v4$os$IResultReceiver".replace('$', '.');

    void onReceiveResult(int i, Bundle bundle);

    abstract class Stub extends Binder implements IResultReceiver {
        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it when caller and receiver share a process.
            this.attachInterface(this, IResultReceiver.DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IResultReceiver interface,
         * generating a proxy if needed.
         */
        public static IResultReceiver asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IResultReceiver) {
                return (IResultReceiver) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            // Only call-range codes carry an interface token; system codes such as
            // INTERFACE_TRANSACTION don't, so they skip the check.
            if (code>=IBinder.FIRST_CALL_TRANSACTION && code<=IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onReceiveResult:
                    int resultCode;
                    resultCode = data.readInt();
                    Bundle resultData;
                    // Reads the presence flag first; a flag of 0 yields a null Bundle.
                    resultData = (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR);
                    this.onReceiveResult(resultCode, resultData);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IResultReceiver {
            private IBinder remote;
            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                // One-way call in the wire format that Stub.onTransact reads.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(resultCode);
                    data.writeInt(resultData != null ? 1 : 0);
                    if (resultData != null) {
                        resultData.writeToParcel(data, 0);
                    }
                    this.remote.transact(TRANSACTION_onReceiveResult, data, null, IBinder.FLAG_ONEWAY);
                } catch (RemoteException e) {
                    // The other process is gone; the result has nowhere to go.
                } finally {
                    // Runs whether or not transact throws, returning the Parcel to the pool.
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }
        // Transaction Ids
        static final int TRANSACTION_onReceiveResult = IBinder.FIRST_CALL_TRANSACTION;

    }

    abstract class ParcelHelper {

        private static Object readParcelable(Parcel parcel, Parcelable.Creator parcelableCreator) {
            if (parcel.readInt() != 0) {
                return parcelableCreator.createFromParcel(parcel);
            }
            return null;
        }

    }


}

/*
 * Sends a result across a binder the way another process would and checks that it reaches
 * onReceiveResult with its code and bundle intact.
 */
package app.result;

import static org.junit.Assert.assertEquals;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultReceiverTest {
    private int receivedCode;
    private Bundle receivedData;

    @Test
    public void resultSentThroughAParcelReachesOnReceiveResult() {
        // The receiver is built from a parcel holding only a null binder, rewound to position 0 so
        // the constructor reads from the start.
        Parcel empty = Parcel.obtain();
        empty.writeStrongBinder(null);
        empty.setDataPosition(0);
        ResultReceiver receiver = new ResultReceiver(empty) {
            @Override
            protected void onReceiveResult(int code, Bundle data) {
                receivedCode = code;
                receivedData = data;
            }
        };
        Parcel parcel = Parcel.obtain();
        // Writing the receiver out and reading back its binder gives the local binder, which
        // passes incoming calls to the receiver.
        receiver.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        IBinder local = parcel.readStrongBinder();
        // A binder with no local interface, as one from another process: asInterface gives a Proxy.
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Forwarding each transaction makes the call go through the Proxy, then this
                // binder, then the receiver's own binder.
                return local.transact(code, data, reply, flags);
            }
        };
        Bundle result = new Bundle();
        result.putString("key", "TICKET-1");

        IResultReceiver.Stub.asInterface(remote).onReceiveResult(7, result);

        assertEquals(7, receivedCode);
        assertEquals("TICKET-1", receivedData.getString("key"));
    }
}

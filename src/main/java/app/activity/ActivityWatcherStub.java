/*
 * Server side of a Binder interface registered under the descriptor
 * "android.app.IActivityWatcher". Incoming transactions are unpacked by code and handed to the
 * onActivityChanged overloads, which this abstract class leaves to subclasses.
 */
package app.activity;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ActivityWatcherStub extends Binder implements CardData {
    public ActivityWatcherStub() {
        // Registering under the descriptor lets queryLocalInterface hand this object straight to
        // callers in the same process.
        attachInterface(this, "android.app.IActivityWatcher");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1:
                // enforceInterface checks that the caller wrote the same descriptor before the
                // argument is read; code 1 carries an int and code 2 a string.
                data.enforceInterface("android.app.IActivityWatcher");
                onActivityChanged(data.readInt());
                return true;
            case 2:
                data.enforceInterface("android.app.IActivityWatcher");
                onActivityChanged(data.readString());
                return true;
            case 1598968902:
                // This code answers with the descriptor alone, without reading data or checking
                // the interface token.
                reply.writeString("android.app.IActivityWatcher");
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}

// Stand-in for the Robotpen BLE pen SDK's service callback interface (AIDL style, local Stub only).
package cn.robotpen.pen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteRobotServiceCallback extends IInterface {

    void onStateChanged(int state, String address) throws RemoteException;

    void onPenServiceError(String message) throws RemoteException;

    void onPenPositionChanged(int x, int y, int pressure, int deviceType, byte state) throws RemoteException;

    void onOffLineNoteHeadReceived(String head) throws RemoteException;

    void onSyncProgress(String address, int progress, int total) throws RemoteException;

    void onOffLineNoteSyncFinished(String address, byte[] noteData) throws RemoteException;

    void onRobotKeyEvent(int keyEvent) throws RemoteException;

    void onUpdateFirmwareProgress(int progress, int total) throws RemoteException;

    void onUpdateFirmwareFinished() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteRobotServiceCallback {
        private static final String DESCRIPTOR = "cn.robotpen.pen.IRemoteRobotServiceCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from another process gives null here. An AIDL-generated Stub.asInterface would
         * wrap such a binder in a proxy, so only in-process callbacks work with this stub.
         */
        public static IRemoteRobotServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IRemoteRobotServiceCallback ? (IRemoteRobotServiceCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

// Stand-in for the Robotpen BLE pen SDK's service interface (AIDL style, local Stub only).
package cn.robotpen.pen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import cn.robotpen.pen.model.RobotDevice;

public interface IRemoteRobotService extends IInterface {

    void registCallback(IRemoteRobotServiceCallback callback) throws RemoteException;

    void unRegistCallback(IRemoteRobotServiceCallback callback) throws RemoteException;

    /** 10 sync mode, 6 firmware update (OTA) mode, 0 normal. */
    byte getCurrentMode() throws RemoteException;

    void exitSyncMode() throws RemoteException;

    void exitOTA() throws RemoteException;

    /** The connected pen, or null. */
    RobotDevice getConnectedDevice() throws RemoteException;

    boolean connectDevice(String address) throws RemoteException;

    void disconnectDevice() throws RemoteException;

    /**
     * There is no onTransact override, so calls that come through this binder from another process
     * never reach the interface methods. An AIDL-generated Stub decodes those transactions and
     * dispatches them.
     */
    abstract class Stub extends Binder implements IRemoteRobotService {
        private static final String DESCRIPTOR = "cn.robotpen.pen.IRemoteRobotService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Only binders from this process are supported: the local service object itself. */
        public static IRemoteRobotService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IRemoteRobotService ? (IRemoteRobotService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

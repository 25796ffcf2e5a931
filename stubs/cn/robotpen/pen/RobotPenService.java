// Stand-in for the Robotpen BLE pen SDK's RobotPenService: binding gives an in-process pen service with no pen connected.
package cn.robotpen.pen;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import cn.robotpen.pen.model.RobotDevice;

public class RobotPenService {

    /** BluetoothAdapter.STATE_DISCONNECTED, reported when a connect attempt finds no pen. */
    private static final int STATE_DISCONNECTED = 0;

    private final LocalService service = new LocalService();
    private final List<ServiceConnection> bound = new ArrayList<ServiceConnection>();

    /** Like Context.bindService: onServiceConnected follows on the main thread. */
    public boolean bindRobotPenService(final Context context, final ServiceConnection connection) {
        synchronized (bound) {
            bound.add(connection);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (bound) {
                    if (!bound.contains(connection)) {
                        return;
                    }
                }
                connection.onServiceConnected(new ComponentName(context.getPackageName(),
                        RobotPenService.class.getName()), service);
            }
        });
        return true;
    }

    /** Like Context.unbindService: no onServiceDisconnected call. */
    public void unBindRobotPenService(Context context, ServiceConnection connection) {
        synchronized (bound) {
            bound.remove(connection);
        }
    }

    private static class LocalService extends IRemoteRobotService.Stub {
        private final List<IRemoteRobotServiceCallback> callbacks = new ArrayList<IRemoteRobotServiceCallback>();

        @Override
        public synchronized void registCallback(IRemoteRobotServiceCallback callback) {
            if (callback != null && !callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }

        @Override
        public synchronized void unRegistCallback(IRemoteRobotServiceCallback callback) {
            callbacks.remove(callback);
        }

        @Override
        public byte getCurrentMode() {
            return 0;
        }

        @Override
        public void exitSyncMode() {
        }

        @Override
        public void exitOTA() {
        }

        @Override
        public RobotDevice getConnectedDevice() {
            return null;
        }

        /** No pen answers: the attempt ends with a disconnected state for that address. */
        @Override
        public boolean connectDevice(final String address) {
            final List<IRemoteRobotServiceCallback> targets;
            synchronized (this) {
                targets = new ArrayList<IRemoteRobotServiceCallback>(callbacks);
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (IRemoteRobotServiceCallback callback : targets) {
                        try {
                            callback.onStateChanged(STATE_DISCONNECTED, address);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            return false;
        }

        @Override
        public void disconnectDevice() {
        }
    }
}

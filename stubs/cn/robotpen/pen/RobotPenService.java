// Stand-in for the Robotpen BLE pen SDK's RobotPenService: binding gives an in-process pen service; it connects
// to a pen at any Bluetooth address while Bluetooth is on, making the pen's RobotDevice itself; writePoint is the pen writing.
package cn.robotpen.pen;

import android.bluetooth.BluetoothAdapter;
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
    /** BluetoothAdapter.STATE_CONNECTED. */
    private static final int STATE_CONNECTED = 2;
    /** The pen's services were discovered: it is ready. */
    private static final int STATE_SERVICES_DISCOVERED = 6;
    /** Type number of the pens this stand-in makes (not a P1). */
    private static final int PEN_TYPE = 2;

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

    /**
     * The pen writes one sample (x, y in DevicePoint's area, a DevicePoint state): every registered
     * callback gets it at once, on the calling thread, as the SDK's service passes on the pen's positions.
     */
    public void writePoint(int x, int y, int pressure, byte state) {
        service.position(x, y, pressure, state);
    }

    private static class LocalService extends IRemoteRobotService.Stub {
        private final List<IRemoteRobotServiceCallback> callbacks = new ArrayList<IRemoteRobotServiceCallback>();
        private RobotDevice connected;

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
        public synchronized RobotDevice getConnectedDevice() {
            return connected;
        }

        /**
         * With Bluetooth on and a valid address the pen there connects (connected, then ready);
         * otherwise the attempt ends with a disconnected state for that address.
         */
        @Override
        public boolean connectDevice(final String address) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            boolean reachable = adapter != null && adapter.isEnabled() && BluetoothAdapter.checkBluetoothAddress(address);
            if (reachable) {
                String name;
                try {
                    name = adapter.getRemoteDevice(address).getName();
                } catch (SecurityException e) {
                    name = null;
                }
                synchronized (this) {
                    connected = new RobotDevice(name == null ? "Pen" : name, address, PEN_TYPE);
                }
                report(STATE_CONNECTED, address);
                report(STATE_SERVICES_DISCOVERED, address);
            } else {
                report(STATE_DISCONNECTED, address);
            }
            return reachable;
        }

        @Override
        public void disconnectDevice() {
            RobotDevice device;
            synchronized (this) {
                device = connected;
                connected = null;
            }
            if (device != null) {
                report(STATE_DISCONNECTED, device.getAddress());
            }
        }

        void position(int x, int y, int pressure, byte state) {
            List<IRemoteRobotServiceCallback> targets;
            synchronized (this) {
                targets = new ArrayList<IRemoteRobotServiceCallback>(callbacks);
            }
            for (IRemoteRobotServiceCallback callback : targets) {
                try {
                    callback.onPenPositionChanged(x, y, pressure, PEN_TYPE, state);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        /** Tells every registered callback the state, on the main thread. */
        private void report(final int state, final String address) {
            final List<IRemoteRobotServiceCallback> targets;
            synchronized (this) {
                targets = new ArrayList<IRemoteRobotServiceCallback>(callbacks);
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (IRemoteRobotServiceCallback callback : targets) {
                        try {
                            callback.onStateChanged(state, address);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
}

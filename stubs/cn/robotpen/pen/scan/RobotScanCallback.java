// Stand-in for the Robotpen BLE pen SDK's RobotScanCallback: wraps the platform BLE scan callback and forwards results.
package cn.robotpen.pen.scan;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Build;

public abstract class RobotScanCallback {

    private Object platformCallback;

    /**
     * @param checked true when the result came from a filtered (API 21+) scan
     */
    public abstract void onResult(BluetoothDevice device, int rssi, boolean checked);

    public abstract void onFailed(int errorCode);

    /** A ScanCallback on API 21 and up, a LeScanCallback on API 18 to 20, null below. */
    public synchronized Object getScanCallback() {
        if (platformCallback == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                platformCallback = createScanCallback();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                platformCallback = new BluetoothAdapter.LeScanCallback() {
                    @Override
                    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                        onResult(device, rssi, false);
                    }
                };
            }
        }
        return platformCallback;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private Object createScanCallback() {
        return new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                onResult(result.getDevice(), result.getRssi(), true);
            }

            @Override
            public void onScanFailed(int errorCode) {
                onFailed(errorCode);
            }
        };
    }
}

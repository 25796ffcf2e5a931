// Stand-in for the Robotpen BLE pen SDK's DeviceEntity: name and address of a scanned pen (serializable).
package cn.robotpen.model.entity;

import android.bluetooth.BluetoothDevice;

import java.io.Serializable;

public class DeviceEntity implements Serializable {
    private final String name;
    private final String address;

    public DeviceEntity(BluetoothDevice device) {
        address = device.getAddress();
        String deviceName;
        try {
            deviceName = device.getName();
        } catch (SecurityException e) {
            deviceName = null;
        }
        name = deviceName;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}

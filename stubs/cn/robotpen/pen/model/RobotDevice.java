// Stand-in for the Robotpen BLE pen SDK's RobotDevice: name, address and type of a connected pen.
package cn.robotpen.pen.model;

public class RobotDevice {
    private final String name;
    private final String address;
    private final int deviceType;

    public RobotDevice(String name, String address, int deviceType) {
        this.name = name;
        this.address = address;
        this.deviceType = deviceType;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getDeviceType() {
        return deviceType;
    }
}

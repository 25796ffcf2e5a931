// Stand-in for the Robotpen BLE pen SDK's DeviceType: pen models by type number.
package cn.robotpen.model.symbol;

public enum DeviceType {
    P1(1);

    private final int value;

    DeviceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

/*
 * Serializable holder for a device's name, address, interval and enabled flag, each read and
 * written through plain getters and setters, plus a device entity field.
 */
package cn.teltaren.qfd.setting.lib.device;

import cn.robotpen.model.entity.DeviceEntity;

import java.io.Serializable;

public class DeviceSetting implements Serializable {

    private String name;
    private String address;
    private int interval;
    private boolean enabled;
    private DeviceEntity device;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The interval is stored as an int but returned as a long, so a value read here must be
     * narrowed back to int before passing it to setInterval.
     */
    public long getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}

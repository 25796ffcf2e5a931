/*
 * Covers the pen (BLE) settings page reached from the settings menu of the personal center. The
 * first test grants the Bluetooth and storage permissions and enables the shadow adapter. It opens
 * the page at tablet width, where it shows inside MainActivity, and feeds scan results straight
 * into the callback the page registered. It then connects to a listed pen, checks the remembered
 * address and disconnects. The second test runs at default width, where the same entry starts
 * SettingBleActivity instead, and checks that its back button finishes only that activity.
 */
package cn.teltaren.qfd.setting;

import static cn.teltaren.qfd.setting.SettingTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;

import cn.teltaren.qfd.MainActivity;
import cn.teltaren.qfd.setting.lib.ui.SettingBleActivity;
import cn.teltaren.qfd.setting.lib.ui.SettingBleFragment;
import cn.teltaren.qfd.setting.setting.adapter.BleDeviceAdapter;
import cn.teltaren.qfd.setting.setting.ui.SettingConfigFragment;

@RunWith(RobolectricTestRunner.class)
public class SettingBleTest {

    @Test
    @Config(qualifiers = "sw600dp")
    public void scanListsPensThenConnectRemembersAndDisconnects() {
        login(4, "小明");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        grantStorage();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        MainActivity main = openPersonalCenter();
        view(main, cn.teltaren.qfd.setting.personalcenter.ui.SettingPersonalCenterLeftFragment.class, R.id.ll_setting).performClick();
        idle();
        view(main, SettingConfigFragment.class, R.id.ble_enter).performClick();
        idle();
        // Opening the page must have started a scan; the first registered callback is taken as the
        // page's.
        ScanCallback callback = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        callback.onScanResult(0, result("AA:00:00:00:00:01", "Pen A"));
        callback.onScanResult(0, result("AA:00:00:00:00:02", "Pen B"));
        // The first address is sent again, and the list is expected to keep one row per address:
        // three results give two rows.
        callback.onScanResult(0, result("AA:00:00:00:00:01", "Pen A"));
        idle();
        final ListView list = (ListView) view(main, SettingBleFragment.class, cn.teltaren.qfd.setting.lib.R.id.ble_listview);
        assertEquals(2, list.getAdapter().getCount());

        final BleDeviceAdapter pens = (BleDeviceAdapter) list.getAdapter();
        // Position 1 is the second pen, whose address the saved-preference check expects.
        list.performItemClick(null, 1, 1);
        // Connecting is asynchronous; the device interval is expected to go to 1 once connected
        // and back to 0 after the close control is clicked.
        waitFor(() -> pens.getDevice(1).getInterval() == 1);
        assertEquals(1, pens.getDevice(1).getInterval());
        SharedPreferences paired = RuntimeEnvironment.getApplication().getSharedPreferences(SettingBleFragment.pairedPrefName, 0);
        assertEquals("AA:00:00:00:00:02", paired.getString(SettingBleFragment.addressKey, ""));

        // The row is built directly from the adapter and its close control is clicked.
        pens.getView(1, null, list).findViewById(R.id.ble_item_closed_id).performClick();
        waitFor(() -> pens.getDevice(1).getInterval() == 0);
        assertEquals(0, pens.getDevice(1).getInterval());
    }

    @Test
    public void phonePenPageBackReturnsToTheSettings() {
        login(4, "小明");
        grantStorage();
        MainActivity main = openPersonalCenter();
        view(main, cn.teltaren.qfd.setting.personalcenter.ui.SettingPersonalCenterLeftFragment.class, R.id.ll_setting).performClick();
        idle();
        view(main, SettingConfigFragment.class, R.id.ble_enter).performClick();
        // At default width the entry starts an activity, and the test builds that activity from
        // the intent it started.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingBleActivity.class.getName(), open.getComponent().getClassName());
        SettingBleActivity pen = Robolectric.buildActivity(SettingBleActivity.class, open).setup().get();
        pen.findViewById(cn.teltaren.qfd.setting.lib.R.id.backView).performClick();
        assertTrue(pen.isFinishing());
        assertFalse(main.isFinishing());
    }

    private static ScanResult result(String address, String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        // A -50 signal strength, a timestamp of 0 and no scan record are enough for the list.
        return new ScanResult(device, null, -50, 0);
    }
}

/*
 * Shows a list of nearby Bluetooth LE devices, lets the user connect one through a remote pen
 * service, and marks the connected entry in the list. onCreate builds the view and starts a scan
 * through requestScan, which checks Bluetooth and permissions, starts the scan and posts a
 * 20-second timeout. Each scan result adds a not-yet-listed address to deviceAdapter, and tapping
 * an entry asks robotService to connect. The service's state callback then updates the list and
 * saves the paired address in SharedPreferences, which restoreConnectedDevice reads to reconnect
 * when the service binds. The connecting and connectingAddress fields are shared between the tap
 * handler and the state callback so a second tap on a pending device is refused.
 */
package cn.teltaren.qfd.setting.lib.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.ui.base.BaseConnectPenServiceFragment;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.view.NoScrollListView;
import cn.teltaren.qfd.setting.lib.R;
import cn.teltaren.qfd.setting.setting.adapter.BleDeviceAdapter;
import cn.teltaren.qfd.setting.lib.device.DeviceSetting;
import cn.robotpen.model.entity.DeviceEntity;
import cn.robotpen.model.symbol.DeviceType;
import cn.robotpen.pen.IRemoteRobotServiceCallback;
import cn.robotpen.pen.callback.RemoteCallback;
import cn.robotpen.pen.model.RobotDevice;
import cn.robotpen.pen.scan.RobotScanCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SettingBleFragment extends BaseConnectPenServiceFragment implements View.OnClickListener{

    /**
     * lastPairedPrefs holds at most one entry, keyed by the device type as a string; pairedPrefs
     * holds the last connected address under addressKey.
     */
    public static final String lastPairedPrefName = "last_paired_device";
    public static final String pairedPrefName = "sp_paird";
    public static final String addressKey = "address";
    private static String TAG = SettingBleFragment.class.getName();
    private LinearLayout backLayout;
    private TextView titleView;
    private RelativeLayout searchButton;
    private NoScrollListView deviceListView;
    private BleDeviceAdapter deviceAdapter;
    ProgressDialog progressDialog;
    private TextView searchText;
    RobotDevice robotDevice;

    SharedPreferences lastPairedPrefs;
    SharedPreferences pairedPrefs;
    BluetoothAdapter bluetoothAdapter;
    ScanRetryTask restartScanTask;
    /**
     * Used as a service filter only on API 21 and up; the older scan path in startScan2 passes no
     * UUID filter.
     */
    private final UUID serviceUuid = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    private ArrayList<DeviceSetting> devices = null;
    /**
     * Set by the tap handler and cleared by STATE_CONNECTED, STATE_DISCONNECTED or state 6 in
     * onStateChanged; together with connectingAddress it stops a repeat connect to the same
     * address.
     */
    private boolean connecting = false;
    private String connectingAddress  = "";
    /**
     * Each result hides the progress dialog and appends a device only if its address is not
     * already in the adapter, so repeated advertisements of one device produce one row.
     */
    RobotScanCallback scanCallback = new RobotScanCallback() {
        @Override
        public void onResult(BluetoothDevice device, int rssi, boolean checked) {
            hidenProgessDialog();
            int i=0;
            DeviceEntity dev = new DeviceEntity(device);
            DebugUtils.d("bletrace","device:"+dev.getAddress());
            // Linear scan over the adapter by address; a match returns early, so duplicates are
            // dropped without touching the list.
            for (i = 0; i < deviceAdapter.getCount(); i++) {
                if (dev.getAddress().equals(deviceAdapter.getDevice(i).getAddress())) {
                       return;
                }
                }
            DeviceSetting d1 = new DeviceSetting();
            d1.setAddress(dev.getAddress());
            d1.setName(dev.getName());
            // Interval 0 with enabled false marks a row as not connected; the tap handler uses
            // interval 0 to choose the connect path.
            d1.setInterval(0);
            d1.setEnabled(false);
            deviceAdapter.addDevice(d1);
            deviceAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFailed(int errorCode) {
            DebugUtils.d("bletrace","onFailed:"+"onFailed");
        }
    };
    /**
     * Built in onCreate rather than onCreateView, so initViews and the list adapter are ready
     * before the view is attached.
     */
    private View rootView;
    private boolean paused = true;
    private Handler handler = new Handler();

    @Override
    protected IRemoteRobotServiceCallback.Stub initPenServiceCallback() {
        return createRemoteCallback();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the same view instance built in onCreate every time the view is requested.
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(ProjectConfig.IS_PAD_PROJECT){
            // The pad and phone layouts must both provide the ids read in initViews, which runs
            // next and needs rootView set.
            rootView = getLayoutInflater(savedInstanceState).inflate(R.layout.setting_ble_fragment, null,false);
        }else{
            rootView = getLayoutInflater(savedInstanceState).inflate(R.layout.setting_ble_fragment_phone, null,false);
        }
        initViews();
        deviceAdapter = new BleDeviceAdapter(getActivity(), this);
        // Null on hardware without Bluetooth; requestScan and ensureBluetoothEnabled check for
        // that.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        lastPairedPrefs = getActivity().getSharedPreferences(lastPairedPrefName, Context.MODE_PRIVATE);
        pairedPrefs = getActivity().getSharedPreferences(pairedPrefName, Context.MODE_PRIVATE);
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only starts the enable request and does not wait, so the connect attempt below
                // still runs even if Bluetooth is off.
                ensureBluetoothEnabled();
                DeviceSetting d = deviceAdapter.getDevice(position);

                // Interval 0 means the row is not the connected device, so a tap starts a
                // connection; any other value takes the else branch and only moves the enabled
                // flag.
                if (d.getInterval()==0)  {
                    String addr = d.getAddress();
                    // A second tap on the address already being connected only shows a toast.
                    if(connectingAddress.equals(addr) && connecting){
                        Toast.makeText(getContext(), "正在连接中！", Toast.LENGTH_SHORT).show();
                        return;
                    }else{
                        // The current pen is dropped and scanning stops before the new connect.
                        // connecting stays true until STATE_CONNECTED, STATE_DISCONNECTED or
                        // state 6 clears it.
                        disconnectPen();
                        stopScan2();
                        connecting = true;
                        connectingAddress = addr;
                    }
                    // connectDevice is called only when the service reports no connected device at
                    // this moment.
                    try {
                        if (robotService.getConnectedDevice() == null)
                        robotService.connectDevice(addr);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }


                    // Highlights the tapped row right away; state 6 in onStateChanged later sets
                    // the selection from the device the service reports.
                    deviceAdapter.setSelectedPosition(position);
                    deviceAdapter.notifyDataSetChanged();
                } else {
                    // The already-connected row becomes the only enabled one; connecting is set
                    // and cleared within this same call.
                    connecting = true;
                    for (int i = 0; i < deviceAdapter.getCount(); i++) {
                        if (d.getAddress().equals(deviceAdapter.getDevice(i).getAddress())) {
                            deviceAdapter.getDevice(i).setEnabled(true);
                        } else {
                            deviceAdapter.getDevice(i).setEnabled(false);
                        }
                    }
                    deviceAdapter.notifyDataSetChanged();
                    connecting = false;
                }
            }

        });
        // Scanning starts as soon as the fragment is created, before the pen service is bound.
        requestScan();


    }

    /**
     * Clears the row whose address matches the service's connected device, then disconnects it and
     * stops scanning; it expects robotService to report a connected device.
     */
    public void resetConnection() {
        int i=0;
        try {
            for(i=0; i<deviceAdapter.getCount();i++) {
                if (robotService.getConnectedDevice().getAddress().equals(deviceAdapter.getDevice(i).getAddress())) {
                    deviceAdapter.getDevice(i).setEnabled(false);
                    deviceAdapter.getDevice(i).setInterval(0);
                    deviceAdapter.setSelectedPosition(-1);
                }
            }
            deviceAdapter.notifyDataSetChanged();
            robotService.disconnectDevice();
            stopScan2();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Failures from the service call are only logged.
     */
    public void disconnectPen(){
        try {
            robotService.disconnectDevice();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Back closes the whole activity on phone and goes back inside the split fragment on pad.
     */
    private void initViews() {
        backLayout=(LinearLayout) rootView.findViewById(R.id.backView);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            if(!ProjectConfig.IS_PAD_PROJECT){
                    getActivity().finish();
                }else{
                    getSplitFragment().onBackPressed();
                }
            }
        });
        searchButton=(RelativeLayout) rootView.findViewById(R.id.search_ble_button);
        searchButton.setOnClickListener(this);

        titleView=(TextView) rootView.findViewById(R.id.actionbar_title);
        titleView.setText("辅助设备");


        deviceListView=(NoScrollListView)rootView.findViewById(R.id.ble_listview);

        searchText=(TextView)rootView.findViewById(R.id.search_ble_text_id);

    }

    /**
     * After the base class handles the binding, the list is synced with the service's current
     * connection.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
        restoreConnectedDevice();
    }

    /**
     * A connected device that is not P1 is added as a connected row (interval 1, enabled); a P1
     * device is left out. With no connection, the address saved in pairedPrefs is reconnected, and
     * an empty saved value means nothing was paired.
     */
    private void restoreConnectedDevice() {
        try {
            RobotDevice devConnected = robotService.getConnectedDevice();

            if (devConnected != null) {
                if(devConnected.getDeviceType()==DeviceType.P1.getValue()){

                }else {
                    DeviceSetting d1 = new DeviceSetting();
                    d1.setAddress(devConnected.getAddress());
                    d1.setName(devConnected.getName());
                    d1.setInterval(1);
                    d1.setEnabled(true);
                    deviceAdapter.addDevice(d1);
                    deviceAdapter.notifyDataSetChanged();
                }
            } else {
                if (pairedPrefs.getString(addressKey, "").isEmpty()) {
                } else {
                    String address = pairedPrefs.getString(addressKey, "");
                    robotService.connectDevice(address);
                }

            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the platform callback object that RobotScanCallback supplies: a ScanCallback on API 21
     * and up, a LeScanCallback on API 18 to 20, and no action below that or when the callback is
     * null.
     */
    public void stopScan2() {
        Object cb = scanCallback.getScanCallback();
        if (cb != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if(bluetoothAdapter!=null && bluetoothAdapter.getBluetoothLeScanner()!=null){
                    bluetoothAdapter.getBluetoothLeScanner().stopScan((ScanCallback)cb);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
              if(bluetoothAdapter!=null){

                  bluetoothAdapter.stopLeScan((BluetoothAdapter.LeScanCallback)cb);
              }
            }
        }
    }

    /**
     * Only onStateChanged updates this fragment; the other pen events are ignored here.
     */
    protected RemoteCallback createRemoteCallback() {
        return new RemoteCallback(getActivity()) {

            @Override
            public void onRobotKeyEvent(int keyCode) { }

            @Override
            public void onPenPositionChanged(int x, int y, int pressure, int color, byte type) {

            }

            @Override
            public void onPenServiceError(String text) {
            }

            @Override
            public void onOffLineNoteHeadReceived(String s) {

            }

            @Override
            public void onOffLineNoteSyncFinished(String s, byte[] bytes) { }

            @Override
            public void onSyncProgress(String s, int i, int i1) {

            }

            @Override
            public void onStateChanged(int state,final String addr) {
                DebugUtils.d("bletrace","iiiiiiiiii:"+state);
                switch (state) {
                    case BluetoothAdapter.STATE_CONNECTED:
                        connecting = false;
                        break;
                    // The row reset on disconnect is the one matching the saved paired address,
                    // not the addr argument.
                    case BluetoothAdapter.STATE_DISCONNECTED:
                        connecting = false;
                        hidenProgessDialog();
                        String address = null;
                        // An empty saved value leaves address null, so the list is left unchanged.
                        if (pairedPrefs.getString(addressKey, "").isEmpty()) {
                        } else {
                            address = pairedPrefs.getString(addressKey, "");
                        }
                        if(address!=null) {
                            int i;
                            for (i = 0; i < deviceAdapter.getCount(); i++) {
                                if (address.equals(deviceAdapter.getDevice(i).getAddress())) {
                                    deviceAdapter.getDevice(i).setEnabled(false);
                                    deviceAdapter.getDevice(i).setInterval(0);
                                    deviceAdapter.setSelectedPosition(-1);
                                }
                            }
                            deviceAdapter.notifyDataSetChanged();
                        }
                        break;
                    case BluetoothAdapter.STATE_CONNECTING:
                        break;

                    // pen service reports the device as ready
                    case 6:
                        // Cleared before the device checks so that a bail-out below still allows
                        // new taps.
                        connecting = false;
                        try {
                            RobotDevice dev = robotService.getConnectedDevice();

                            if (dev != null) {
                                hidenProgessDialog();
                                robotDevice = dev;
                                boolean res = true;
                                // A device type of 0 or less stops here with the list unchanged.
                                if (dev==null || dev.getDeviceType() <= 0)  {
                                    break;
                                }
                                // For a P1 device the search button is hidden and the device is
                                // neither saved nor listed.
                                if(dev.getDeviceType() == DeviceType.P1.getValue()){
                                    searchButton.setVisibility(View.GONE);
                                    break;
                                }else{
                                    // The address is saved before the list update, so a later
                                    // disconnect or rebind finds it in pairedPrefs.
                                    savePairedDevice(dev, dev.getName(), dev.getAddress());
                                    // The matching row gets interval 1, enabled and selected, and
                                    // every other row is reset to interval 0 and disabled; res
                                    // stays true only if no row matched.
                                    for (int i = 0; i < deviceAdapter.getCount(); i++) {
                                        if (dev.getAddress().equals(deviceAdapter.getDevice(i).getAddress())) {
                                            deviceAdapter.getDevice(i).setEnabled(true);
                                            deviceAdapter.getDevice(i).setInterval(1);
                                            deviceAdapter.setSelectedPosition(i);
                                            res = false;
                                        } else {
                                            deviceAdapter.getDevice(i).setEnabled(false);
                                            deviceAdapter.getDevice(i).setInterval(0);
                                        }
                                    }
                                }
                                // For example, when a saved address is reconnected before the scan
                                // has listed it, res is still true and the device is appended as a
                                // connected row.
                                if (res) {
                                    DeviceSetting d1 = new DeviceSetting();
                                    d1.setAddress(dev.getAddress());
                                    d1.setName(dev.getName());
                                    d1.setInterval(1);
                                    d1.setEnabled(true);
                                    deviceAdapter.addDevice(d1);
                                }
                                deviceAdapter.notifyDataSetChanged();
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
            @Override
            public void onUpdateFirmwareFinished() {

            }

            @Override
            public void onUpdateFirmwareProgress(int i, int i1) {

            }
        };
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Scanning stops and the adapter is released on pause; onResume does not restart the scan, so
     * the user must tap search again.
     */
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        stopScan2();
        deviceAdapter.release();
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.search_ble_button){
            requestScan();
        }
    }

    /**
     * The editor starts from clear(), so lastPairedPrefs keeps only the newest device, stored
     * under String.valueOf(device type); a device of type 2 ends up as the single entry "2" mapped
     * to its address. With an empty address, lastPairedPrefs is still cleared but pairedPrefs is
     * not changed.
     */
    private void savePairedDevice(RobotDevice dev, String name, String address) {
        SharedPreferences.Editor editor = lastPairedPrefs.edit().clear();
        if (!TextUtils.isEmpty(address)) {
            pairedPrefs.edit().putString(addressKey, address).apply();
            editor.putString(String.valueOf(dev.getDeviceType()), address);
        }

        editor.apply();
    }

    /**
     * Shows an indeterminate dialog with "……" appended to the message.
     */
    private void showProgressDialog(String message) {
        progressDialog = ProgressDialog.show(getActivity(), "",
                message + "……", true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        stopScan2();
        deviceAdapter.release();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request code 11 matches the ACTION_REQUEST_ENABLE intents started by requestScan and
        // ensureBluetoothEnabled; on success only the adapter is fetched again, and the scan is
        // not restarted.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 11:
                    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    break;
            }
        }
    }

    /**
     * Checks run in order: no adapter shows a toast and leaves, Bluetooth off starts the enable
     * request and returns, missing BLUETOOTH_ADMIN or ACCESS_COARSE_LOCATION requests both with
     * code 0 and does not scan. Only when all pass are the timeout posted, the dialog shown and
     * the scan started.
     */
    public void requestScan() {
        if (bluetoothAdapter == null) {
            Toast.makeText(getActivity(), "对不起，您的设备不支持蓝牙,即将退出", Toast.LENGTH_SHORT).show();
            getSplitFragment().onBackPressed();
            return;
        } else if (!bluetoothAdapter.isEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 11);
            return;
        }

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_ADMIN)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_COARSE_LOCATION},
                    0);
        } else {
            SettingBleFragment.ScanTimeoutTask scanTask = new SettingBleFragment.ScanTimeoutTask();
            // After 20000 ms (20 s) ScanTimeoutTask stops the scan and hides the dialog; each call
            // posts its own task.
            handler.postDelayed(scanTask, 20000);

            showProgessDialog(true);

            startScan2();
        }
    }

    /**
     * Request the user to enable Bluetooth unless already on.
     */
    public void  ensureBluetoothEnabled() {
        // Unlike requestScan, the outcome is not reported, so callers keep going whether or not
        // Bluetooth is on.
        if (bluetoothAdapter == null) {
            Toast.makeText(getActivity(), "对不起，您的设备不支持蓝牙,即将退出", Toast.LENGTH_SHORT).show();
            getSplitFragment().onBackPressed();
        } else if (!bluetoothAdapter.isEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 11);
        }
    }


    /**
     * On API 21 and up the scan runs in low-latency mode and reports only devices advertising
     * serviceUuid; on API 18 to 20 startLeScan gets a null UUID array, so every LE device is
     * reported and deduplicated only by address in onResult.
     */
    public void startScan2() {
        Object cb = scanCallback.getScanCallback();
        if (cb != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ScanSettings settings = new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .build();

                List<ScanFilter> filters = new ArrayList<>();
                ScanFilter scanFilter = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(serviceUuid)).build();
                filters.add(scanFilter);
                bluetoothAdapter.getBluetoothLeScanner().startScan(filters, settings, (ScanCallback)cb);

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                bluetoothAdapter.startLeScan(null, (BluetoothAdapter.LeScanCallback)cb);
            }
        }
    }

    /**
     * Hides the dialog and runs requestScan again, which repeats all its checks and posts a fresh
     * timeout.
     */
    class ScanRetryTask implements Runnable {

        public ScanRetryTask() {
        }

        @Override
        public void run() {
            hidenProgessDialog();
            requestScan();
        }
    }

    /**
     * Posted by requestScan; it calls stopScan2 and hides the dialog.
     */
    class ScanTimeoutTask implements Runnable {

        public ScanTimeoutTask() {
        }

        @Override
        public void run() {
            DebugUtils.d("bletrace", "stopscan,closedialog");
            stopScan2();
            hidenProgessDialog();
        }
    }
}

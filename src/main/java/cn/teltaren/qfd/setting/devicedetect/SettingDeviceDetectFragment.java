/*
 * Reports whether the device has network, camera, microphone and Bluetooth as one line of text
 * each. It asks the system each time detect runs: once in onCreate and again on every tap of the
 * start button. The two test buttons open dialog fragments over the activity and do not change the
 * texts here. Nothing is cached, so a repeated check reflects the current state.
 */
package cn.teltaren.qfd.setting.devicedetect;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.ui.devicedetect.MikeDetectDialogFragment;
import cn.teltaren.android.qtapplib.ui.devicedetect.PingDialogFragment;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.qfd.setting.R;

/**
 * Device check of the personal center: tells whether network, camera, microphone and Bluetooth
 * are there for a lesson; "检测" runs the check again. The microphone test (record and play back)
 * and the network test (three timed requests) open their dialogs.
 */
public class SettingDeviceDetectFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private TextView networkText;
    private TextView cameraText;
    private TextView microphoneText;
    private TextView bluetoothText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getLayoutInflater(savedInstanceState).inflate(R.layout.setting_device_detect_fragment, null, false);
        // The back arrow is hidden, so this pane offers no back action of its own.
        rootView.findViewById(R.id.backView).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.actionbar_title)).setText("设备检测");
        networkText = (TextView) rootView.findViewById(R.id.device_detect_network);
        cameraText = (TextView) rootView.findViewById(R.id.device_detect_camera);
        microphoneText = (TextView) rootView.findViewById(R.id.device_detect_microphone);
        bluetoothText = (TextView) rootView.findViewById(R.id.device_detect_bluetooth);
        rootView.findViewById(R.id.device_detect_start).setOnClickListener(this);
        TextView mikeButton = (TextView) rootView.findViewById(R.id.device_detect_mike_test);
        mikeButton.setText("麦克风测试");
        mikeButton.setOnClickListener(this);
        TextView networkButton = (TextView) rootView.findViewById(R.id.device_detect_network_test);
        networkButton.setText("网络测试");
        networkButton.setOnClickListener(this);
        detect();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.device_detect_mike_test) {
            // Both dialogs go on the activity's support fragment manager under fixed tags.
            new MikeDetectDialogFragment().show(getActivity().getSupportFragmentManager(), "MikeDetectDialogFragment");
        } else if (v.getId() == R.id.device_detect_network_test) {
            new PingDialogFragment().show(getActivity().getSupportFragmentManager(), "PingDialogFragment");
        } else {
            // Every other click lands here, and the start button is the only other view given this
            // listener, so tapping it reruns the check.
            detect();
        }
    }

    private void detect() {
        PackageManager pm = getActivity().getPackageManager();
        networkText.setText("网络：" + (DeviceUtils.isNetworkAvailable(getActivity()) ? "正常" : "未连接"));
        // Camera and microphone come from declared system features, which tell whether the
        // hardware exists, not whether it works or may be used. FEATURE_CAMERA_ANY counts a camera
        // facing either way.
        cameraText.setText("摄像头：" + (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) ? "正常" : "未检测到"));
        microphoneText.setText("麦克风：" + (pm.hasSystemFeature(PackageManager.FEATURE_MICROPHONE) ? "正常" : "未检测到"));
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on a device without Bluetooth, giving the third state;
        // otherwise the text tells only whether Bluetooth is switched on.
        bluetoothText.setText("蓝牙：" + (bluetooth == null ? "不支持" : bluetooth.isEnabled() ? "已开启" : "未开启"));
    }
}

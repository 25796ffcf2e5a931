/*
 * Runs the pad-layout (sw600dp) device check dialogs reached from the personal centre's left menu.
 * Each test logs in a role-4 user, opens the personal centre, taps the device check entry and then
 * the microphone or network test, and finds the dialog by its fragment tag. Before opening the
 * dialog, the network tests aim the ping through the qkx.pingUrl system property. One of them
 * first aims it at a listening socket that never replies. The retry then goes to the backend, and
 * its result must survive the first run's late failures.
 */
package cn.teltaren.qfd.setting.money;

import static cn.teltaren.qfd.setting.money.MoneySteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.qfd.MainActivity;
import cn.teltaren.qfd.setting.R;
import cn.teltaren.qfd.setting.devicedetect.SettingDeviceDetectFragment;
import cn.teltaren.qfd.setting.personalcenter.ui.SettingPersonalCenterLeftFragment;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class MoneyDeviceCheckTest {

    @Test
    public void microphoneTestRecordsPlaysBackAndEndsWithTheAnswer() {
        login(4, "小亮");
        MainActivity main = openPersonalCenter();
        click(main, SettingPersonalCenterLeftFragment.class, R.id.ll_device_detect);
        click(main, SettingDeviceDetectFragment.class, R.id.device_detect_mike_test);

        DialogFragment mike = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("MikeDetectDialogFragment");
        View dialog = mike.getView();
        // Step one's button must bring up the step-two layout.
        dialog.findViewById(AppResources.IdRes.step_one_button).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(AppResources.IdRes.detect_mike_step_two_layout).getVisibility());
        // Answering that the recording was heard hides step two and shows the success layout.
        dialog.findViewById(AppResources.IdRes.step_two_hear_button).performClick();
        assertEquals(View.GONE, dialog.findViewById(AppResources.IdRes.detect_mike_step_two_layout).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(AppResources.IdRes.detect_mike_success_layout).getVisibility());
    }

    @Test
    public void networkTestTimesTheBackendAndRatesIt() {
        // rest/system/time is the clock endpoint the test backend serves, so the ping times a
        // round trip to the test server.
        System.setProperty("qkx.pingUrl", backend.url() + "rest/system/time");
        login(4, "小强");
        MainActivity main = openPersonalCenter();
        click(main, SettingPersonalCenterLeftFragment.class, R.id.ll_device_detect);
        click(main, SettingDeviceDetectFragment.class, R.id.device_detect_network_test);

        DialogFragment ping = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("PingDialogFragment");
        assertNotNull(ping);
        final TextView status = (TextView) ping.getView().findViewById(cn.teltaren.android.qtapplib.R.id.tv_ping_status);
        // The loop runs up to 200 rounds, each giving 100 ms of main-looper time and a real sleep,
        // so both the background request and the UI update it posts can finish. It stops as soon
        // as the status is visible.
        for (int i = 0; i < 200 && status.getVisibility() != View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            sleep();
        }
        assertEquals(View.VISIBLE, status.getVisibility());
        // Passing the status text as the message shows what the dialog said if it does not end in
        // the measured ms.
        assertTrue(status.getText().toString(), status.getText().toString().endsWith("ms"));
    }

    @Test
    public void aRetryAfterTheTimeoutIsNotMixedWithTheLateChecks() throws Exception {
        // Port 0 lets the system choose a free port; nothing ever reads from this socket.
        ServerSocket silent = new ServerSocket(0);
        System.setProperty("qkx.pingUrl", "http://127.0.0.1:" + silent.getLocalPort() + "/");
        login(4, "小飞");
        MainActivity main = openPersonalCenter();
        click(main, SettingPersonalCenterLeftFragment.class, R.id.ll_device_detect);
        click(main, SettingDeviceDetectFragment.class, R.id.device_detect_network_test);
        View dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("PingDialogFragment")).getView();
        // Ten seconds of main-looper time lets the first run end without an answer, after which
        // the retry button must be showing.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        View again = dialog.findViewById(cn.teltaren.android.qtapplib.R.id.tv_ping_again);
        assertEquals(View.VISIBLE, again.getVisibility());

        // The URL is switched before tapping retry, so the retry reaches the working backend.
        System.setProperty("qkx.pingUrl", backend.url() + "rest/system/time");
        Thread.sleep(650);
        again.performClick();
        // the first checks fail only now, while the retry runs
        silent.close();
        // The retry gets 1.5 s of real time for its request, then 2 s of looper time for the
        // updates it posts.
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        String status = ((TextView) dialog.findViewById(cn.teltaren.android.qtapplib.R.id.tv_ping_status)).getText().toString();
        // The status must still end in ms, the retry's timing, after the first run's connections
        // fail late.
        assertTrue(status, status.endsWith("ms"));
    }
}

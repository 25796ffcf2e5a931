/*
 * Checks that reporting survives going offline: the shadow connectivity manager is set to
 * disconnected and the change broadcast, two events are reported, and the backend counts must stay
 * unchanged. After the network is set to connected and broadcast again, both report ids must reach
 * the report list and the event topic.
 */
package cn.teltaren.qfd.background;

import static cn.teltaren.qfd.background.TestSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.qfd.TestBackend;

/** Reporting: events reported while offline wait in the queue and reach the report server when the network returns. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundReportTest {
    private static final BackendServer backend = TestBackend.BACKEND;

    @Test
    public void eventsQueuedOfflineAreSentWhenTheConnectionReturns() throws Exception {
        TestSteps.freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting the active network alone changes nothing the app has seen; the broadcast on the
        // next line tells its listeners.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The backend is shared by all tests in the JVM, so counts are taken now and only entries
        // past them are examined.
        int before = backend.background.reports().size();
        int eventsBefore = backend.background.events().size();

        Map<String, String> banner = new HashMap<String, String>();
        banner.put("bannerId", "b14");
        ReportHelper.reportEvent(banner, "1006001", true);
        Map<String, String> course = new HashMap<String, String>();
        course.put("courseId", "c14");
        ReportHelper.reportEvent(course, "2001000", true);
        // Half a second with unchanged counts shows the events were held, not sent.
        TestSteps.sleep(500);
        assertEquals(before, backend.background.reports().size());
        assertEquals(eventsBefore, backend.background.events().size());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // At least two, since other reports may arrive meanwhile; the ids are then searched rather
        // than matched by position.
        await("the two events", () -> backend.background.reports().size() >= before + 2);
        List<String> ids = new ArrayList<String>();
        for (JsonObject report : backend.background.reports().subList(before, backend.background.reports().size())) {
            ids.add(report.get("reportId").getAsString());
        }
        assertTrue(ids.contains("1006001"));
        assertTrue(ids.contains("2001000"));
        await("the two events on the event topic", () -> backend.background.events().size() >= eventsBefore + 2);
        List<String> events = new ArrayList<String>();
        for (JsonObject event : backend.background.events().subList(eventsBefore, backend.background.events().size())) {
            // Each entry becomes name/url; the expected strings end at the slash, so these events
            // must carry an empty $url.
            events.add(event.get("event").getAsString() + "/" + event.getAsJsonObject("properties").get("$url").getAsString());
        }
        assertTrue(events.contains("1006001/"));
        assertTrue(events.contains("2001000/"));
    }
}

/*
 * Checks a teacher's lesson on the pad from its start through the recorded script to the upload.
 * startLesson enters a lesson due one second later, waits until the state button offers to start,
 * taps it and checks that the backend marks the lesson started. Ending goes through the same
 * button and its confirm dialog. The course's script directory must then hold a page file with
 * both an action entry and a select entry, plus an index of at least two entries. A second lesson
 * is then started with the started-service queue cleared beforehand. The upload service that start
 * triggers is built by hand, and its uploads to the backend's storage are compared byte for byte
 * with the first lesson's files.
 */
package cn.teltaren.qfd.teaching;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.Accounts;
import backend.Classrooms;
import cn.teltaren.android.qtapplib.agora.delegate.AgoraDoodleDelegate;
import cn.teltaren.android.qtapplib.bean.UpLoadVideoBean;
import cn.teltaren.android.qtapplib.datamanager.UploadVideoDbHelper;
import cn.teltaren.android.qtapplib.scriptplayer.ScriptFileUtil;
import cn.teltaren.android.qtapplib.service.ScriptFileUploadService;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.qfd.teaching.activity.TeachMainActivity;

/**
 * The teacher starts a lesson on the pad, draws and ends it: the backend has the lesson started and
 * over, the lesson's script holds the stroke and its replay record is finished. When the teacher
 * starts the next lesson, the script upload started with it sends the earlier lesson's script
 * files to the backend's storage and leaves the one still being recorded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class TeachPadRecordTest {

    @After
    public void leave() {
        TeachPadSteps.leave();
    }

    @Test
    public void lessonIsRecordedAndItsScriptUploadedAtTheNextStart() throws Exception {
        TeachPadSteps.signIn(Accounts.ROLE_TEACHER, "Mr Record");
        final TeachMainActivity activity = startLesson("pad-r1");
        View board = activity.findViewById(R.id.dv);
        // One stroke made of three touch events sharing one down time. It goes down at 100,100,
        // moves to 150,140 after 20 ms and lifts at 200,180 after 40 ms.
        long now = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 150, 140, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 200, 180, 0));

        activity.findViewById(R.id.tvLessonState1).performClick();
        // Runs the posted work so that the confirm dialog exists before its positive button is
        // tapped.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The replay record's isfinishclass flag only becomes 1 after the end. Waiting for both
        // conditions covers the backend and the local database.
        TeachPadSteps.await("the end to reach the backend", () -> TeachPadSteps.backend.classrooms.status("pad-r1") == Classrooms.CLASS_OVER);
        TeachPadSteps.await("the replay record to be finished", () -> {
            UpLoadVideoBean replay = new UploadVideoDbHelper().getUploadVideoByCourseId("pad-r1");
            return replay != null && replay.getIsfinishclass() == 1;
        });
        final File script = new File(FileUtil.getScriptFilePath("pad-r1"));
        // Reads the first page's body file, named by the doodle prefix followed by page 0, as
        // UTF-8.
        String page = new String(Files.readAllBytes(new File(script, ScriptFileUtil.doodleBodyPrefix + "0").toPath()), "UTF-8");
        assertTrue(page, page.contains(AgoraDoodleDelegate.DATA_NAME_ACTION) && page.contains(AgoraDoodleDelegate.DATA_NAME_SELECT));
        // 28 bytes an entry: the page's select and the stroke at least
        assertTrue(new File(script, ScriptFileUtil.doodleIndexName).length() >= 56);
        // Closes the first classroom here. The later @After call does nothing, because leave() has
        // already cleared its reference.
        TeachPadSteps.leave();

        // the next lesson, ten minutes on
        final File[] recorded = script.listFiles();
        // Backdates every recorded file by ten minutes, as if the second lesson began ten minutes
        // after they were written.
        for (File file : recorded) {
            file.setLastModified(System.currentTimeMillis() - 10 * 60000L);
        }
        // Cleared so that the next started service is the one triggered by the second lesson's
        // start, not an earlier one.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        startLesson("pad-r2");
        // Robolectric does not run started services on its own. The service is therefore built
        // from the captured intent, and its create and start command are run directly.
        Robolectric.buildService(ScriptFileUploadService.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        // Waits until the first lesson's prefix has one upload for each recorded file.
        TeachPadSteps.await("the script to be uploaded", () -> uploads("script/pad-r1/").size() == recorded.length);
        // Every script upload must belong to the first lesson, so any upload under pad-r2, the
        // lesson still recording, fails the test here.
        for (JsonObject upload : uploads("script/")) {
            String key = upload.get("key").getAsString();
            assertTrue(key, key.startsWith("script/pad-r1/"));
            assertEquals("qfd_script", upload.get("bucket").getAsString());
            try (InputStream stored = new URL(upload.get("fileUrl").getAsString()).openStream()) {
                // substring(14) drops the 14 characters of "script/pad-r1/", leaving the file's
                // name inside the script directory. The stored bytes are fetched from the upload's
                // URL.
                assertArrayEquals(key, Files.readAllBytes(new File(script, key.substring(14)).toPath()), stored.readAllBytes());
            }
        }
    }

    /** Enters the lesson courseId, due a second from now, and starts it once it is due. */
    private static TeachMainActivity startLesson(String courseId) throws Exception {
        final TeachMainActivity activity = TeachPadSteps.enter(TeachPadSteps.lesson(courseId, 1000L, 1));
        final TextView state = (TextView) activity.findViewById(R.id.tvLessonState1);
        // Polls until the second has passed and the state button shows the start text.
        TeachPadSteps.await("the lesson to be due", () -> activity.getString(R.string.teaching_have_lessons_text).equals(state.getText().toString()));
        state.performClick();
        // After the tap the button shows the finish text; the same button is later tapped to end
        // the lesson.
        TeachPadSteps.await("the lesson to start", () -> activity.getString(R.string.teaching_finish_lessons_text).equals(state.getText().toString()));
        assertEquals(Classrooms.CLASS_STARTED, TeachPadSteps.backend.classrooms.status(courseId));
        return activity;
    }

    /** The uploads to the backend's storage whose key starts with prefix. */
    private static List<JsonObject> uploads(String prefix) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        // Holds the list's lock while scanning, so the scan does not overlap with other code that
        // takes the same lock to add to the list.
        synchronized (TeachPadSteps.backend.homeworks.uploads) {
            for (JsonObject upload : TeachPadSteps.backend.homeworks.uploads) {
                // Entries without a key are skipped rather than failing the test.
                if (upload.has("key") && upload.get("key").getAsString().startsWith(prefix)) {
                    found.add(upload);
                }
            }
        }
        return found;
    }
}

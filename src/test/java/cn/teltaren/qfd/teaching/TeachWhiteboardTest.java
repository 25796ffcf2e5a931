package cn.teltaren.qfd.teaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import cn.teltaren.android.qtapplib.agora.controller.MediaController;
import cn.teltaren.android.qtapplib.bean.TeachingData.ConfImageConfirmData;
import cn.teltaren.android.qtapplib.bean.TeachingData.DoodleActionData;
import cn.teltaren.android.qtapplib.bean.TeachingData.DoodleCleanData;
import cn.teltaren.android.qtapplib.bean.TeachingData.Point;
import cn.teltaren.android.qtapplib.bean.course1v1.DataRepoBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.model.doodle.DoodleCallbacks;
import cn.teltaren.android.qtapplib.model.signaling.SignalingModel;
import cn.teltaren.android.qtapplib.scriptplayer.entry.DoodleBodyEntry;
import cn.teltaren.android.qtapplib.scriptplayer.entry.DoodleIndexEntry;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;
import cn.teltaren.qfd.TestBackend;
import io.agora.signal.SignalClient;

/**
 * A teacher (this app's classroom model) and a student (a second signalling client) in one class:
 * a stroke the teacher draws reaches the student with the same points and pen flags, and a stroke and
 * a page clear the student sends are replayed on the teacher's board; the teacher's recorded script
 * reads the stroke back.
 */
@RunWith(RobolectricTestRunner.class)
public class TeachWhiteboardTest {
    private static final BackendServer backend = TestBackend.BACKEND;
    private static final String ROOM = "room-c42";
    private static final int RED_PEN = 0x4 | 0x100;
    private SignalingModel teacher;
    private Student student;

    @After
    public void leave() {
        ClassroomExit.leave(teacher, student == null ? null : student.client);
    }

    @Test
    public void teacherAndStudentShareStrokesAndClears() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UserInfoHelper.setUserInfo(new Gson().fromJson("{\"uid\":\"t1\",\"role\":1,\"agoraUId\":101}", UserInfoBean.class));

        teacher = new SignalingModel();
        teacher.init(context, new DataRepoBean("c42"));
        Board board = new Board();
        teacher.registerListener(board);
        SignalingModel.init(context);
        SignalingModel.verify("c42", context);
        loop();
        // what the classroom screen does on entering: media engine, then the room's channel
        MediaController.setRtcEngine(context);
        TeachingConstant.CHANNEL_NAME = ROOM;
        teacher.joinConfRoom(ROOM, 0);

        student = new Student(context);
        student.client.login("s1_4_202");
        loop();
        student.client.channelJoin(ROOM);
        loop();

        String scriptDir = FileUtil.getScriptFilePath("c42");
        teacher.startScript(scriptDir, 0);
        teacher.setPageSize(800, 600);
        teacher.sendDrawAction(0, 0, 2, 3f, RED_PEN);
        teacher.sendPoint(200, 150);
        teacher.sendPoint(400, 300);
        teacher.flushActions();
        loop();

        assertEquals(1, student.messages.size());
        DoodleActionData stroke = DoodleActionData.jsonToObject(student.messages.get(0));
        assertEquals(2, stroke.getData().getPageId());
        assertEquals(RED_PEN, stroke.getData().getActionType());
        assertEquals(3f, stroke.getData().getWidth(), 0f);
        List<Point> points = stroke.getData().getPointsArr();
        assertEquals(2, points.size());
        assertEquals(-0.25f, points.get(0).x, 1e-6f);
        assertEquals(-0.25f, points.get(0).y, 1e-6f);
        assertEquals(0f, points.get(1).x, 1e-6f);
        assertEquals(0f, points.get(1).y, 1e-6f);

        // the recorded class: one draw entry (code 1) for page 2 whose body is the stroke sent
        RandomAccessFile index = new RandomAccessFile(new File(scriptDir, "doodle_index"), "r");
        DoodleIndexEntry entry = new DoodleIndexEntry();
        entry.read(index);
        assertEquals(28, index.length());
        assertEquals(2, entry.getPage());
        assertEquals(1, entry.getType());
        RandomAccessFile body = new RandomAccessFile(new File(scriptDir, "doodle_body_2"), "r");
        body.seek(entry.getOffset());
        DoodleBodyEntry recorded = new DoodleBodyEntry();
        assertTrue(recorded.read(body, entry));
        assertEquals(student.messages.get(0), recorded.getContent());
        index.close();
        body.close();

        DoodleActionData answer = new DoodleActionData();
        answer.getData().setActionType(RED_PEN);
        answer.getData().setPageId(2);
        answer.getData().setWidth(5f);
        answer.getData().addPoints(new Point(0.25f, 0.25f));
        student.client.messageChannelSend(ROOM, answer.toJson());
        DoodleCleanData clear = new DoodleCleanData();
        clear.getData().setPageIdKey(2);
        student.client.messageChannelSend(ROOM, clear.toJson());
        loop();

        assertEquals(RED_PEN, board.receiveFlags);
        assertEquals(5f, board.width, 0f);
        assertEquals(600f, board.x, 0.01f);
        assertEquals(450f, board.y, 0.01f);
        assertTrue(board.lastPoint);
        assertEquals(2, board.clearedPage);
    }

    private static void loop() {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
        }
    }

    private static class Student {
        final SignalClient client;
        final List<String> messages = new ArrayList<String>();

        Student(Context context) {
            client = new SignalClient(context);
            client.setCallback(new TeachPadSteps.Heard(messages));
        }
    }

    /** What the teacher's whiteboard is told to draw. */
    private static class Board implements DoodleCallbacks.DataListener {
        int receiveFlags;
        float width;
        float x;
        float y;
        boolean lastPoint;
        int clearedPage = -1;

        public void getActionAtrr(int intval, int zorder, float brushWidth, int receiveFlags) {
            this.receiveFlags = receiveFlags;
            this.width = brushWidth;
        }

        public void getActionPosition(int intval, float x, float y, boolean isLast, boolean isHistory) {
            this.x = x;
            this.y = y;
            this.lastPoint = isLast;
        }

        public void onPageCleared(int intval) {
            clearedPage = intval;
        }

        public void onPageSwitched(int intval) {
        }

        public void onDoodleFileReceived(String name, String url, int lastupdatetime) {
        }

        public void onClearAll() {
        }

        public void onDataRemoved(String intvalue) {
        }

        public void onStringPairReceived(String intvalue, String key) {
        }

        public void onTextReceived(String key, String text, int textsize) {
        }

        public void onTripleReceived(String key, String keystr, String zorderstr) {
        }

        public void onImageConfirmed(ConfImageConfirmData.Data data) {
        }

        public void onMapReceived(Map<Integer, String> maps, int spro, String spath) {
        }

        public void onMessageReceived(String msg) {
        }

        public void onAttributeReceived(String key, String val) {
        }

        public void onFileReceived(String url) {
        }

        public void onPageRangeReceived(int pageNo, int sharedMode) {
        }

        public void onPageRangeRemoved(int pageNo, int remarkmode) {
        }
    }
}

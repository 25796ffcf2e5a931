package cn.teltaren.qfd.teaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import backend.BackendServer;
import cn.teltaren.android.qtapplib.agora.controller.MediaController;
import cn.teltaren.android.qtapplib.bean.OlineBean;
import cn.teltaren.android.qtapplib.bean.TeachingData.ConfImageConfirmData;
import cn.teltaren.android.qtapplib.bean.TeachingData.DoodleActionData;
import cn.teltaren.android.qtapplib.bean.TeachingData.Point;
import cn.teltaren.android.qtapplib.bean.course1v1.DataRepoBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.justalk.DoodleDefaults;
import cn.teltaren.android.qtapplib.justalk.doodle.view.DoodleView;
import cn.teltaren.android.qtapplib.model.doodle.DoodleCallbacks;
import cn.teltaren.android.qtapplib.model.signaling.SignalingModel;
import cn.teltaren.android.qtapplib.presenter.DoodleDelegatePresenter;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;
import cn.teltaren.qfd.TestBackend;
import io.agora.signal.SignalClient;

/**
 * A student (this app's board: DoodleView behind DoodleDelegatePresenter) and a teacher (a second
 * signalling client) in one class: the teacher's red stroke is painted on the student's board.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeachBoardTest {
    private static final BackendServer backend = TestBackend.BACKEND;
    private static final String ROOM = "room-c43";
    private SignalingModel classroom;
    private SignalClient teacher;

    @After
    public void leave() {
        ClassroomExit.leave(classroom, teacher);
    }

    @Test
    public void teacherStrokeIsPaintedOnStudentBoard() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UserInfoHelper.setUserInfo(new Gson().fromJson("{\"uid\":\"s2\",\"role\":4,\"agoraUId\":202}", UserInfoBean.class));

        classroom = new SignalingModel();
        classroom.init(context, new DataRepoBean("c43"));
        DoodleView board = new DoodleView(context);
        board.resize(800, 600);
        DoodleDelegatePresenter presenter = new DoodleDelegatePresenter(classroom, board, new OlineBean(), new Screen(), null);
        presenter.setPageSize(800, 600);
        SignalingModel.init(context);
        SignalingModel.verify("c43", context);
        loop();
        MediaController.setRtcEngine(context);
        TeachingConstant.CHANNEL_NAME = ROOM;
        classroom.joinConfRoom(ROOM, 0);

        teacher = new SignalClient(context);
        teacher.login("t2_1_101");
        loop();
        teacher.channelJoin(ROOM);
        loop();

        DoodleActionData stroke = new DoodleActionData();
        stroke.getData().setActionType(DoodleDefaults.SCRAWL_FLAG | DoodleDefaults.BRUSH_RED_FLAG);
        stroke.getData().setPageId(0);
        stroke.getData().setWidth(DoodleDefaults.LINE_WIDTH_LARGE);
        stroke.getData().addPoints(new Point(-0.25f, -0.25f));
        stroke.getData().addPoints(new Point(0f, 0f));
        stroke.getData().addPoints(new Point(0.25f, 0.25f));
        teacher.messageChannelSend(ROOM, stroke.toJson());
        loop();

        // (200,150) → (400,300) → (600,450) on the 800x600 board, drawn through the midpoints
        Bitmap ink = board.getTeacherBitmap();
        assertEquals(Color.RED, ink.getPixel(300, 225));
        assertEquals(Color.RED, ink.getPixel(400, 300));
        assertTrue(Color.alpha(ink.getPixel(700, 100)) == 0);
    }

    private static void loop() {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
        }
    }

    /** The classroom screen; the board draws by itself. */
    private static class Screen implements DoodleCallbacks.UiCallback {
        public void showActionAttr(int intval, int zorder, float brushWidth, int receiveFlags) {
        }

        public void showActionPosition(int intval, float x, float y, boolean isLast, boolean isHistory) {
        }

        public void clearPage(int intval) {
        }

        public void switchPage(int intval) {
        }

        public void showDoodleFile(String name, String url, int lastupdatetime) {
        }

        public void clearAll() {
        }

        public void removeData(String intvalue) {
        }

        public void showStringPair(String intvalue, String key) {
        }

        public void showText(String key, String text, int textsize) {
        }

        public void showTriple(String key, String keystr, String zorderstr) {
        }

        public void showImageConfirmed(ConfImageConfirmData.Data data) {
        }

        public void showMap(Map<Integer, String> maps, int spro, String spath) {
        }

        public void showMessage(String msg) {
        }

        public void showAttribute(String key, String val) {
        }

        public void showFile(String url) {
        }

        public void showPageRange(int pageNo, int sharedMode) {
        }

        public void removePageRange(int pageNo, int remarkmode) {
        }
    }
}

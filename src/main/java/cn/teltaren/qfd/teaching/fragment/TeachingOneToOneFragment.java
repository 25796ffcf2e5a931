/*
 * Runs the one-to-one online lesson screen. It logs in, fetches class times and coursewares, joins
 * the classroom, and then drives a shared doodle canvas over paged courseware, along with chat,
 * picture sharing, video windows and the start and close of the lesson. Entry is a chain of
 * callbacks: connectRoom, loginOk, initData, fetchClassTime, loadCourseWares, onCoursewaresLoaded,
 * onLastPageQueried and initAfterConnect; later onJoinSuccess calls restoreLessonState, and
 * onProgressFinished switches drawing on. Finger touches and synthetic pen events both pass
 * through onTouch to doodleController, while page moves go through jumpToPage and
 * selectPageAction. Pages from four courseware groups share one global index kept in onlineState,
 * ordered assistant, teacher, draft, picture, and several Handlers tick once a second for the
 * lesson countdowns.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.BaseApplication2;
import cn.teltaren.android.qtapplib.adapter.PreViewListAdapter;
import cn.teltaren.android.qtapplib.agora.controller.MediaController;
import cn.teltaren.android.qtapplib.agora.delegate.AgoraConfDelegate;
import cn.teltaren.android.qtapplib.bean.ConfUserUri;
import cn.teltaren.android.qtapplib.bean.CoursePictureBean;
import cn.teltaren.android.qtapplib.bean.Faceicon;
import cn.teltaren.android.qtapplib.bean.LastPageBean;
import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.android.qtapplib.bean.MuteVideoBean;
import cn.teltaren.android.qtapplib.bean.OlineBean;
import cn.teltaren.android.qtapplib.bean.ParamteClass;
import cn.teltaren.android.qtapplib.bean.TeachingData.ConfImageConfirmData;
import cn.teltaren.android.qtapplib.bean.VolumnBean;
import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.bean.course1v1.DataRepoBean;
import cn.teltaren.android.qtapplib.course.DataRepoPresenter;
import cn.teltaren.android.qtapplib.course.LessonPresenter;
import cn.teltaren.android.qtapplib.datamanager.CoursePictureDbHelper;
import cn.teltaren.android.qtapplib.datamanager.LastPageDbHelper;
import cn.teltaren.android.qtapplib.datamanager.UploadVideoDbHelper;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.HttpHandler;
import cn.teltaren.android.qtapplib.http.api.impl.CourseApiImpl;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.SyncPicUrlResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.ClasstimeResp;
import cn.teltaren.android.qtapplib.http.api.response.upDownload.UploadFileResp;
import cn.teltaren.android.qtapplib.http.upDownLoad.Uploader;
import cn.teltaren.android.qtapplib.justalk.DoodleDefaults;
import cn.teltaren.android.qtapplib.justalk.DoodleToolController;
import cn.teltaren.android.qtapplib.justalk.ParticipantModel;
import cn.teltaren.android.qtapplib.justalk.doodle.view.DoodleView;
import cn.teltaren.android.qtapplib.model.CommonReports;
import cn.teltaren.android.qtapplib.model.ConfCallback;
import cn.teltaren.android.qtapplib.model.UserUriCallback;
import cn.teltaren.android.qtapplib.model.doodle.DoodleCallbacks;
import cn.teltaren.android.qtapplib.model.room.RoomManager;
import cn.teltaren.android.qtapplib.model.room.RoomManagerFactory;
import cn.teltaren.android.qtapplib.page.FlipPageCallback;
import cn.teltaren.android.qtapplib.page.OnPageChangeCallback;
import cn.teltaren.android.qtapplib.presenter.DoodleDelegatePresenter;
import cn.teltaren.android.qtapplib.presenter.LoginFacade;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.report.qfdReport.ReportEvent;
import cn.teltaren.android.qtapplib.service.ScriptFileUploadService;
import cn.teltaren.android.qtapplib.session.SessionCleaner;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.ui.base.BaseConnectPenServiceFragment;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.CacheUtil;
import cn.teltaren.android.qtapplib.utils.ChatSendClickUtils;
import cn.teltaren.android.qtapplib.utils.DateUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.DrawableColorChange;
import cn.teltaren.android.qtapplib.utils.FragmentUtil;
import cn.teltaren.android.qtapplib.utils.QFDIntentUtil;
import cn.teltaren.android.qtapplib.utils.ScreenUtils;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.AppConstants;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.android.qtapplib.view.MessagQuenView;
import cn.teltaren.android.qtapplib.widget.Emojicon;
import cn.teltaren.android.qtapplib.widget.EmojiconUtil;
import cn.teltaren.android.qtapplib.widget.KJChatKeyboard;
import cn.teltaren.android.qtapplib.widget.OnOperationListener;
import cn.teltaren.qfd.teaching.R;
import cn.teltaren.qfd.teaching.activity.TeachMainActivity;
import cn.teltaren.qfd.teaching.adapter.CourseViewPagerAdapter;
import cn.teltaren.qfd.teaching.chat.ChatCallbacks;
import cn.teltaren.qfd.teaching.chat.MessageController;
import cn.teltaren.qfd.teaching.course.CourseInfo;
import cn.teltaren.qfd.teaching.listener.TeachingOtmPadOnPageChangeListener;
import cn.teltaren.qfd.teaching.presenter.ReplayDataPresenter;
import cn.teltaren.qfd.teaching.controller.TeachingController;
import cn.teltaren.qfd.teaching.upload.CourseReplyUploadTask;
import cn.teltaren.qfd.teaching.utils.CoursewarePreviewHelper;
import cn.teltaren.qfd.teaching.view.CameraVideoView;
import cn.teltaren.qfd.teaching.view.ClassroomEnterView;
import cn.teltaren.qfd.teaching.view.CourseWaitingView;
import cn.teltaren.qfd.teaching.view.CoursewarePreviewPanel;
import cn.teltaren.qfd.teaching.view.EraserOptionsPanel;
import cn.teltaren.qfd.teaching.view.HackyViewPager;
import cn.teltaren.qfd.teaching.view.ImageSourceMenu;
import cn.teltaren.qfd.teaching.view.PenOptionsPanel;
import cn.teltaren.qfd.teaching.view.PenShapeMenu;
import cn.teltaren.qfd.teaching.view.TeachingOneToOnePanel;
import cn.teltaren.qfd.teaching.view.TeachingToolbar;
import cn.robotpen.model.DevicePoint;
import cn.robotpen.pen.IRemoteRobotServiceCallback;
import cn.robotpen.pen.callback.RemoteCallback;
import cn.thinkjoy.common.protocol.ResponseT;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

import retrofit.Retrofit;

/**
 * 一对一教学
 */
public class TeachingOneToOneFragment extends BaseConnectPenServiceFragment implements View.OnClickListener,
        View.OnTouchListener,
        AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener,
        LessonPresenter.CourseCallback,
        DataRepoPresenter.CoursewareLoadingCallback,
        OnPageChangeCallback,
        FlipPageCallback,
        DoodleCallbacks.PadCallback,
        ConfCallback,
        UserUriCallback,
        BaseFragment.CommonInitMethod,
        ChatCallbacks.MessageListener,
        PenOptionsPanel.PenOptionsCallback,
        EraserOptionsPanel.EraserOptionsCallback,
        ImageSourceMenu.SourceSelectListener,
        PenShapeMenu.StyleSelectListener,
        ClassroomEnterView.LoadingCallback {
    /**
     * Lifecycle marker shared across instances: set to 0 in onCreate and back to -1 in
     * releaseTimers. The chat keyboard's onHide checks it, so it only touches views while a live
     * instance exists.
     */
    public static int sInstanceState = -1;

    /**
     * Static guard read by the toolbar flip buttons and showDraftPicture. showDraftPicture clears
     * it and sets it again within the same call, so it is only false while that call is running.
     */
    private static boolean flipEnabled = true;

    /**
     * True between onPause and onResume. The countdown handlers still count down while it is set,
     * but they skip their UI updates and dialogs.
     */
    private boolean isPaused = false;

    /**
     * 一对一页面主容器
     */
    private RelativeLayout mainLayout;

    /**
     * 月考评中心
     */
    private RelativeLayout testStatisticsLayout;

    /**
     * Set to this fragment in onCreateView and passed as the callback context by leaveClassroom,
     * whose request is still running when the activity finishes.
     */
    private BaseFragment hostFragment;

    private CourseViewPagerAdapter courseViewPagerAdapter;

    /**
     * Chat channel: sendChatMessage hands it the typed text, and it reports incoming messages back
     * through onMessageReceive.
     */
    private MessageController lessonPresenter;
    private TeachingController lessonController;
    private DoodleDelegatePresenter doodleController;
    private RoomManager roomManager;
    private ClassroomEnterView connectProgressHelper;
    private TeachingOneToOnePanel sideBarController;
    private CourseWaitingView toolbarController;
    private CameraVideoView videoControlPanel;

    /**
     * Server time reported with the most recent chat batch; it is only stored and logged here.
     */
    private long serverTime;
    /**
     * Every chat message received so far. Only its last element is read, to drop a duplicate at
     * the head of the next batch.
     */
    private List<MessageBean> messageList = new ArrayList<>();

    /**
     * Set when role 1 confirms leaving after class time is over. When the close-status request
     * returns, the activity is finished instead of showing the evaluation window.
     */
    private boolean finishAfterClose;

    /**
     * Target of the flip that is queued but not yet delivered, with -2 meaning none is queued.
     * Quick repeated flips move it on from its last value instead of from the current page, and
     * selectPageAction resets it to -2 once a page has loaded.
     */
    private int pendingPage = -2;

    /**
     * Starts from an empty Course1V1Bean so that course is never null when no "courseBean" extra
     * is present. Each other extra is applied only when present, so missing keys leave the
     * onlineState defaults in place.
     */
    private void readIntentExtras() {
        course = new Course1V1Bean();
        Intent intent = activity.getIntent();
        if(intent.hasExtra("stepStatus"))
            onlineState.setStepStatus(intent.getIntExtra("stepStatus", 0));
        if(intent.hasExtra("courseBean"))
            course = intent.getParcelableExtra("courseBean");
        if(intent.hasExtra("classroomId"))
            onlineState.setClassroomId(intent.getStringExtra("classroomId"));
        if(intent.hasExtra("status"))
            TeachingOneToOnePanel.setAssistantVisibility(intent.getIntExtra("status", 0));
    }

    /**
     * 完成教室信息的初始化
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The steps below depend on their order. The intent extras fill course before the room
        // manager is initialised from it, initView finds the views before the presenters are built
        // on doodleView and snapLayout, and the controllers must exist before setAdapter and
        // connectRoom use previewDrawerView and connectProgressHelper.
        View page = inflater.inflate(R.layout.teaching_oto_fragment_layout, null);
        // Clears state left by an earlier session: the static movement flag and any image pick
        // made before the room was ready.
        AppConstants.ismovedoodleview = false;
        isImageSelectPending = false;
        pendingImagePath = null;
        hostFragment = this;
        // Registers this fragment with the hosting activity as the current one.
        TeachMainActivity.setCurrentFragment(this);
        readIntentExtras();
        pageHandler = new PageHandler();
        // The shared room manager is initialised with the course converted into a DataRepoBean, so
        // readIntentExtras must have run first.
        roomManager = RoomManagerFactory.getInstance(context);
        roomManager.init(context, new DataRepoBean().translateTo(course));
        // Created on the UI thread, so pen samples posted to it are handled on that thread, the
        // same one the touch path runs on.
        penHandler = new Handler();
        initView(page);
        int role = UserInfoHelper.getUserInfo().getRole();

        sideBarWidth = context.getResources().getDimensionPixelSize(R.dimen.teacher_oline_siderbar_layout_width);
        toolBarHeight = context.getResources().getDimensionPixelSize(R.dimen.teaching_ll_tools_height);
        // Roles 1 and 3 get the wide toolbar of nine items plus two wider buttons, and other roles
        // get four items. For example, with items of 60 px and wide buttons of 90 px, the width is
        // 9*60 + 2*90 = 720 px, compared with 240 px.
        if (role == 1 || role == 3) {
            toolBarWidth = context.getResources().getDimensionPixelSize(R.dimen.teaching_bottom_toolbar_item_width) * 9
                    + context.getResources().getDimensionPixelSize(R.dimen.bottom_bt_width2) * 2;
        } else {
            toolBarWidth = context.getResources().getDimensionPixelSize(R.dimen.teaching_bottom_toolbar_item_width) * 4;
        }
        // Presenters first, then controllers, since the controllers take lessonController and
        // doodleController. adjustCanvasLayout needs toolBarWidth, which is computed just above.
        initPresenters();
        initControllers();
        adjustCanvasLayout();
        setAdapter();
        bindCourseCallbacks();

        initChatKeyboard();
        // Starts the connect chain. Login, data loading and joining all continue from callbacks
        // after this method returns.
        connectRoom();
        CacheUtil.checkCacheTip(context);
        return page;
    }

    @Override
    protected IRemoteRobotServiceCallback.Stub initPenServiceCallback() {
        // Hands the pen service the callback that turns pen samples into doodle touch events.
        return createPenCallback();
    }

    /**
     * 初始化页面对象
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before onCreateView, so the screen and status bar sizes used by adjustCanvasLayout
        // and initView are already known there.
        super.onCreate(savedInstanceState);
        sInstanceState = 0;
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        statusBarHeight = ScreenUtils.getStatusHeight(getActivity());
        // A navigation bar height of 0 is assumed; the value is only logged.
        navigationBarHeight = 0;
    }

    /**
     * 调整画板的布局
     * 调整画板的宽高
     * 调整画板正常显示时位置
     */
    public void adjustCanvasLayout() {
        // Sizes the canvas to fill the height left below the status bar and toolbar, at a 4:3
        // width. For example, with a 1600 px screen height, a 50 px status bar and a 100 px
        // toolbar, the height is 1450 and the width is 1450*4/3 = 1933 after integer division.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) snapLayout.getLayoutParams();
        //设置高度
        params.height = (screenHeight - statusBarHeight - toolBarHeight);
        //设置宽度
        params.width = (screenHeight - statusBarHeight - toolBarHeight) * 4 / 3;
        //顶部居左显示
        params.leftMargin = 0;
        params.rightMargin = 0;
        DebugUtils.d("layout", params.height + " width:" + params.width);
        DebugUtils.d("layout", "mScreenWidth = " + screenWidth + "mScreenHeight = " + screenHeight);
        DebugUtils.d("layout", "NavigationBarHeight：" + navigationBarHeight);
        DebugUtils.d("layout", "mStatusBarHeight:" + statusBarHeight);
        DebugUtils.d("layout", "mToolBarHeight：" + toolBarHeight + "mSideBarWidth：" + sideBarWidth);
        // Centres the toolbar over the canvas when the canvas is wider. Otherwise, for roles 1 and
        // 3, the canvas is shifted right to centre it under the toolbar instead.
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) toolsLayout.getLayoutParams();
        //若为教师设备则顶部居中显示
        if (UserInfoHelper.getUserInfo().getRole() == 1 || UserInfoHelper.getUserInfo().getRole() == 3) {
            // With a canvas of 1933 px and a toolbar of 720 px, the toolbar's left margin is
            // (1933-720)/2 = 606.
            if (params.width > toolBarWidth) {
                params2.leftMargin = (params.width - toolBarWidth) / 2;
                toolsLayout.setLayoutParams(params2);
                snapLayout.setLayoutParams(params);
            } else {
                // In this branch the toolbar is left unchanged. A canvas of 500 px under a 720 px
                // toolbar gets a left margin of (720-500)/2 = 110.
                params.leftMargin = (toolBarWidth - params.width) / 2;
                params.rightMargin = 0;
                snapLayout.setLayoutParams(params);
            }
        } else {
            // For other roles the toolbar is always centred. If the toolbar is wider than the
            // canvas, the margin comes out negative.
            params2.leftMargin = (params.width - toolBarWidth) / 2;
            toolsLayout.setLayoutParams(params2);
            snapLayout.setLayoutParams(params);
        }
    }

    /**
     * Compares the straight-line distance from the last accepted pen point with a threshold that
     * grows with the current line width. For example, if the product of the scale and the line
     * width were 6, a move from (0,0) to (3,4) has distance 5 and is not significant.
     */
    private boolean isPenMoveSignificant() {
        double threshold = DoodleDefaults.MOVE_THRESHOLD_SCALE * DoodleDefaults.currentLineWidth;
        double distance = Math.sqrt(Math.pow(lastPenX - penX, 2) + Math.pow(lastPenY - penY, 2));
        return distance > threshold;
    }

    /**
     * Only onPenPositionChanged does any work. The other service callbacks are empty.
     */
    protected RemoteCallback createPenCallback() {
        return new RemoteCallback(getActivity()) {
            @Override
            public void onPenServiceError(String reason) {
            }

            @Override
            public void onPenPositionChanged(final int x, final int y, final int z, final int pressure, final byte flag) {
                // The service calls back on its own thread, so each sample is posted to
                // penHandler, and the shared pen fields and onTouch run on the UI thread.
                penHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //当前的点
                        DevicePoint point = DevicePoint.obtain(x, y, z, pressure, flag);
                        // Maps device coordinates into the doodle view's current size in
                        // horizontal orientation, so the pen lands where a finger would.
                        point.setIsHorizontal(true);
                        point.setWindowWidth(doodleView.getWidth());
                        point.setWindowHeight(doodleView.getHeight());
                        penX = point.getWindowX();
                        penY = point.getWindowY();
                        // lastPenX and lastPenY advance only when a sample passes the threshold
                        // or changes the pen state (touch down or lift).
                        // Slow movement therefore adds up until it clears the threshold, rather
                        // than being lost one small step at a time.
                        boolean shouldDraw = isPenMoveSignificant()
                                || (point.isLeave() && !isPenLeave)
                                || (!point.isLeave() && point.isRoute() != isDrawing);
                        if (shouldDraw) {
                            // The reference point moves only when a sample is acted on.
                            lastPenX = penX;
                            lastPenY = penY;
                            long when = SystemClock.uptimeMillis();
                            // When the pen is lifted, the stroke ends with an UP event.
                            // ignoreTouch is cleared after 800 ms, and hover events after that can
                            // act again.
                            if (point.isLeave()) {
                                isPenLeave = true;
                                isDrawing = false;
                                ignoreTouch = false;
                                lastMotionEvent = MotionEvent.obtain(when, when, MotionEvent.ACTION_UP, penX, penY, 0);
                                onTouch(doodleView, lastMotionEvent);
                                // Message 1 makes penTouchHandler clear ignoreTouch 800 ms later.
                                penTouchHandler.sendEmptyMessageDelayed(1, 800);
                            } else if (point.isRoute()) {
                                isPenLeave = false;
                                if (!isDrawing) {
                                    isPenDown = true;
                                    isDrawing = true;
                                    ignoreTouch = false;
                                    lastMotionEvent = MotionEvent.obtain(when, when, MotionEvent.ACTION_DOWN, penX, penY, 0);
                                    onTouch(doodleView, lastMotionEvent);
                                } else {
                                    moveCount++;
                                    lastMotionEvent = MotionEvent.obtain(when, when, MotionEvent.ACTION_MOVE, penX, penY, 0);
                                    onTouch(doodleView, lastMotionEvent);
                                }
                            } else if (isDrawing) {
                                isPenLeave = false;
                                isDrawing = false;
                                ignoreTouch = true;
                                moveCount = 0;
                                AppConstants.ismovedoodleview = false;
                                lastMotionEvent = MotionEvent.obtain(when, when, MotionEvent.ACTION_UP, penX, penY, 0);
                                onTouch(doodleView, lastMotionEvent);
                                penTouchHandler.sendEmptyMessageDelayed(1, 800);
                            } else if (!ignoreTouch) {
                                AppConstants.ismovedoodleview = true;
                                lastMotionEvent = MotionEvent.obtain(when, when, MotionEvent.ACTION_DOWN, penX, penY, 0);
                                onTouch(doodleView, lastMotionEvent);
                            }
                        }
                    }
                });
            }

            @Override
            public void onStateChanged(final int remoteState, final String bd) {
            }

            @Override
            public void onOffLineNoteHeadReceived(String path) {
            }

            @Override
            public void onSyncProgress(String path, int receivePercent,
                                       int convertPercent) {
            }

            @Override
            public void onOffLineNoteSyncFinished(String name, byte[] data) {
            }

            @Override
            public void onUpdateFirmwareProgress(int index, int total) {
            }

            @Override
            public void onUpdateFirmwareFinished() {

            }

            @Override
            public void onRobotKeyEvent(final int type) {
            }
        };
    }

    /**
     * True while the pen is in contact and a stroke is open. It decides between DOWN and MOVE and
     * whether lifting needs an UP.
     */
    private boolean isDrawing = false;

    private int moveCount = 0;

    /**
     * Blocks hover DOWN events for 800 ms after a stroke ends; penTouchHandler clears it.
     */
    private boolean ignoreTouch = false;

    private MotionEvent lastMotionEvent;

    /**
     * Starts as true, so the first leave sample is not re-sent as a state change.
     */
    private boolean isPenLeave = true;

    private boolean isPenDown = true;

    private long lastTouchTime = 0;

    /**
     * Latest pen position in view pixels. lastPenX and lastPenY hold the last position that was
     * acted on.
     */
    private float penX = 0, penY = 0;

    private float lastPenX = 0, lastPenY = 0;

    /**
     * Created when the fragment is constructed, so it runs on the UI thread. Message 1 is the only
     * message it reacts to.
     */
    private Handler penTouchHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                ignoreTouch = false;
            }
        }
    };

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    /**
     * Stores the activity that readIntentExtras, the dialogs and leaveClassroom rely on. The
     * Context overload only calls super.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Runs from loginOk. It moves the progress bar to 85 and sets the per-course courseware cache
     * directory, for example the account cache dir plus
     * "teachingOneToManyCourseWares/<courseId>/".
     */
    @Override
    public void initData() {
        connectProgressHelper.setMaxProgress(85);
        connectProgressHelper.setStepText(ClassroomEnterView.LoadingStep.three);
        TeachingConstant.COURSE_WARES_DIR = FileUtil.getAccountCacheImageDir()
                + "teachingOneToManyCourseWares/" + course.getCourseId() + "/";
        ImageUtil.initImageCache();
        onlineState.setCoursePictureDbHelper(new CoursePictureDbHelper());
        onlineState.setLastPageDbHelper(new LastPageDbHelper());
        onlineState.setUploadVideoDbHelper(new UploadVideoDbHelper());
        // Starts the class-time request, whose success loads the coursewares and continues the
        // connect chain.
        fetchClassTime();
        // Old room callbacks are cleared before this fragment registers, so a reconnect does not
        // deliver events twice.
        roomManager.resetCallbacks();
        roomManager.setUserUriCallback(this);
        roomManager.setConfCallback(this);
        roomManager.addConfListener(context, this);
    }

    /**
     * 初始化教室布局
     */
    @Override
    public void initView(View page) {
        // Looks up every view by id and gives the doodle tools their DoodleView. screenHeight must
        // already be set, because it sizes the message list.
        sideBarLayout = page.findViewById(R.id.llTeachingOToSideBar);
        toolsLayout = page.findViewById(R.id.llTools);
        doodleView = (DoodleView) page.findViewById(R.id.dv);
        onlineState.setDoodleTools(new DoodleToolController(context, doodleView));
        mainLayout = (RelativeLayout) page.findViewById(R.id.rlMain);
        snapLayout = (RelativeLayout) page.findViewById(R.id.rlSnapView);
        teachingAreaLayout = (RelativeLayout) page.findViewById(R.id.rlTeachingArea);
        testStatisticsLayout = (RelativeLayout) page.findViewById(R.id.rlTestStatistics);
        returnButton = (TextView) page.findViewById(R.id.tvReturnToCourseWare);
        matchParentView = page.findViewById(R.id.vMatchParent);
        draftTextView = (TextView) page.findViewById(R.id.tvDraftText);
        startLessonTimeView = (TextView) page.findViewById(R.id.tvStartLessonTime);
        clockView = (TextView) page.findViewById(R.id.tvClock);
        hinterView = (TextView) page.findViewById(R.id.tvHinter);
        praiseView = (TextView) page.findViewById(R.id.tvPraise);
        nameTopView = (TextView) page.findViewById(R.id.tvNameTop);
        coursePager = (HackyViewPager) page.findViewById(R.id.dfvpCourse);
        chatKeyboard = (KJChatKeyboard) page.findViewById(R.id.chat_msg_input_box_pad_o2o);
        chatKeyboard.getFaceBtn().setBackgroundResource(R.drawable.icon_face_phone_normal);
        msgQuenViewLayout = (RelativeLayout) page.findViewById(R.id.msgQuenView_layout_pad);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) msgQuenViewLayout.getLayoutParams();
        // The message list takes 40% of the screen height, for example 640 px on a 1600 px screen.
        params.height = (int) (screenHeight * 0.4);
        msgQuenViewLayout.setLayoutParams(params);
        msgQuenView = (MessagQuenView) page.findViewById(R.id.msgQuenView_pad);

        // Needs returnButton, coursePager and testStatisticsLayout, so it runs last.
        updateRoleViews();
    }

    /**
     * 初始化presenter层
     */
    private void initPresenters() {
        // Builds the presenters on the shared roomManager and doodleView. The replay saver gets
        // the fragment's Context and no callback.
        lessonPresenter = new MessageController(roomManager, this);
        lessonController = new TeachingController(context, roomManager, this);
        doodleController = new DoodleDelegatePresenter(roomManager, doodleView, onlineState, this,snapLayout);
        replayDataSaver = new ReplayDataPresenter(getContext(), roomManager, null);
    }

    /**
     * 初始化controller层
     */
    private void initControllers() {
        // Registers this fragment for login callbacks before connectRoom starts the login. The
        // toolbar is built last because it needs videoControlPanel.
        LoginFacade.setLoginListener(this);
        videoControlPanel = new CameraVideoView(getActivity(), mainLayout, lessonController);

        previewDrawerView = new CoursewarePreviewPanel(teachingAreaLayout);
        connectProgressHelper = new ClassroomEnterView(
                activity,
                mainLayout.findViewById(R.id.llMainEnterClassRoom),
                this);

        toolbarController = new CourseWaitingView(mainLayout, new CourseInfo()
                .from(course), onlineState, doodleController);

        sideBarController = new TeachingOneToOnePanel(
                sideBarLayout, lessonController, doodleController, videoControlPanel, this);
        sideBarController.setClickListener(this);
        initToolBar();
    }

    /**
     * Throttles fast repeated sends unless debug mode is on, and rejects empty text with a hint.
     * Otherwise the text goes to the chat controller.
     */
    private void sendChatMessage() {
        if (!ProjectConfig.DEBUG_MODE && chatSendClickUtils.isFastSendClick()) {
            showHint(R.string.chat_send_too_fast_tip, true);
        } else {
            String msg = chatKeyboard.getEditTextBox().getText().toString();
            if (TextUtils.isEmpty(msg)) {
                showHint(R.string.chat_send_char_empty_tip, true);
            } else {
                lessonPresenter.sendMessage(msg);
            }
        }
    }

    /**
     * 设置获取课件的adapter
     */
    @Override
    public void setAdapter() {
        // The preview list adapter and the pager adapter both start without page data.
        // showCoursewareType fills them for each courseware type.
        onlineState.setPreViewListAdapter(new PreViewListAdapter(context));
        onlineState.getPreViewListAdapter().setCourseid(course.getCourseId());
        courseViewPagerAdapter = new CourseViewPagerAdapter(
                context, null, doodleView, screenWidth, coursePager);
        courseViewPagerAdapter.setCourseId(course.getCourseId());
        coursePager.setAdapter(courseViewPagerAdapter);
        coursePager.setDoodleView(doodleView);
        previewDrawerView.getCoursewareList().setAdapter(onlineState.getPreViewListAdapter());
    }

    /**
     * 注册相关回调
     */
    private void bindCourseCallbacks() {
        // Makes this fragment receive courseware load results and last-page query results from
        // onlineState.
        onlineState.setCoursewareLoadingCallback(this);
        onlineState.setQueryLastpageInterface(this);
    }

    /**
     * 设置监听器
     * 监听器包括课件列表回看课件的监听器、返回课件按钮和课件翻页监听
     */
    @Override
    public void setListener() {
        // Called from initAfterConnect, so the preview list, the return button and page-change
        // syncing only become active once the coursewares are loaded.
        previewDrawerView.getCoursewareList().setOnItemClickListener(this);
        returnButton.setOnClickListener(this);
        pageChangeListener = new TeachingOtmPadOnPageChangeListener(
                doodleView, coursePager, doodleController);
        coursePager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * 上课前倒计时
     */
    private void startWaitCountdown(long time) {
        // Stores the remaining milliseconds and starts the one-second tick. waitCountdownRunnable
        // keeps rescheduling itself while the value stays at or above 0.
        onlineState.setTimeBeforeLesson(time);
        lessonCountdownUiHandler.post(waitCountdownRunnable);
    }

    /**
     * 点击事件处理
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Handles the return button, back, the lesson state button and the chat icons. Which
        // branch runs depends on the user's role and the lesson state.
        int id = v.getId();
        // Returns from a draft or picture page to the selected page of the courseware tab that was
        // active: tab 1 is the teacher list and tab 2 the assistant list.
        if (id == R.id.tvReturnToCourseWare) {
            returnButton.setVisibility(View.GONE);
            if (TeachingConstant.getPreviewTabSelected() == 1) {
                draftTextView.setVisibility(View.GONE);
                jumpToPage(onlineState.getTeacherCoursewaresSelection());
            } else if (TeachingConstant.getPreviewTabSelected() == 2) {
                draftTextView.setVisibility(View.GONE);
                jumpToPage(onlineState.getAssistantCourseWaresSelection());
            }
        } else if (id == R.id.tvBack) {//左上角返回
            // Role 4 is asked to confirm only while a lesson is on. Otherwise it leaves at once.
            if (UserInfoHelper.getUserInfo().getRole() == 4) {
                if (onlineState.isLessonOn()) {
                    AlertDialogUtil.showAlertDialog(activity, 0, R.string.leave_class_hint,
                            R.string.cancle, R.string.sure,
                            null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    leaveClassroom();
                                }
                            });
                } else {
                    leaveClassroom();
                }
            } else if (UserInfoHelper.getUserInfo().getRole() == 1) {
                // While the lesson is on, role 1 gets one of two dialogs. After class time,
                // confirming closes the lesson and finishes afterwards; before that, confirming
                // stops recording, leaves and saves the replay.
                if (onlineState.isLessonOn()) {
                    if (isClassOver) {
                        AlertDialogUtil.showAlertDialog(activity, R.string.class_over_leave_class_title,
                                R.string.class_over_leave_class_hint, R.string.cancle, R.string.sure, null, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finishAfterClose = true;
                                        closeLesson();
                                    }
                                });
                    } else {
                        AlertDialogUtil.showAlertDialog(activity, 0, R.string.leave_class_hint,
                                R.string.cancle, R.string.sure, null, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Recording is stopped before leaving, and the replay is
                                        // saved after leaveClassroom is called. leaveClassroom
                                        // only calls finish on the activity, so this code still
                                        // runs.
                                        roomManager.stopRecording();
                                        leaveClassroom();


                                        replayDataSaver.saveReplayOnLeave(onlineState, course);
                                        ReportHelper.reportCourseEvent(null, ReportEvent.TEACHER_LEAVE_STOP_RECORD, course.getCourseId(), "老师非下课时间退出教室，停止本地录制", true);
                                    }
                                });
                    }
                } else {
                    leaveClassroom();
                }
            } else if (UserInfoHelper.getUserInfo().getRole() == 3) {
                leaveClassroom();
            }
        } else if (id == R.id.tvLessonState1) {
            // Lesson state 1 starts the lesson, and state 2 asks for confirmation before sending
            // the close state. Other states ignore the button.
            switch (onlineState.getCurrentLessonState()) {
                case 1:
                    startLesson();
                    break;
                case 2:
                    int title = R.string.confirm_close_class_hint;
                    AlertDialogUtil.showAlertDialog(activity, 0, title,
                            R.string.cancle, R.string.sure,
                            null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    closeLesson();
                                }
                            });
                    break;
                default:
                    break;
            }
        } else if (id == R.id.ivChat1 || id == R.id.ivChat2) {
            // Both chat icons open the same input box.
            showChatInput();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onMessageReceive(List<MessageBean> messageBeanList, long curUiDt) {
        // Drops the first incoming message when its receive time equals that of the last stored
        // message, so a batch that repeats the previous tail does not show it twice. The caller's
        // list is changed in place.
        serverTime = curUiDt;
        DebugUtils.printLogE("chat", "onMessageReceive curUiDt= " + serverTime);
        if (messageBeanList != null && messageBeanList.size() > 0) {
            String curTDt = messageBeanList.get(0).getRecDt();
            if (messageList.size() > 0) {
                int listSize = messageList.size() - 1;
                if (listSize < 0) {
                    listSize = 0;
                }
                if (messageList.get(listSize).getRecDt().equals(curTDt)) {
                    messageBeanList.remove(0);
                }
            }
            // The remaining messages are stored and then shown one by one, in batch order.
            messageList.addAll(messageBeanList);

            for (MessageBean messageBean : messageBeanList) {
                showMessage(messageBean);
            }
        }
    }

    @Override
    public void onPrivateMessageReceive(String time, String privateMessageUserFrom) {
    }

    @Override
    public void onTextMessageReceive(String textFrom) {
    }

    /**
     * 设置课件预览栏是否可见
     *
     * @param visible
     */
    private void setPreviewVisible(boolean visible) {
        // Keeps the toolbar's preview toggle in step with the drawer. The list is refreshed each
        // time it opens, so it shows the current selection.
        toolBarController.setPreviewSelected(visible);
        if (visible) {
            previewDrawerView.getView().setVisibility(View.VISIBLE);
            onlineState.getPreViewListAdapter().notifyDataSetChanged();
        } else {
            previewDrawerView.getView().setVisibility(View.GONE);
        }
    }

    /**
     * 画板触摸事件处理
     *
     * @param view
     * @param event
     * @return
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // While the chat box is visible, a touch on the canvas only re-opens chat input and never
        // draws. The event is consumed in every case.
        if (chatKeyboard != null && chatKeyboard.getVisibility() == View.VISIBLE) {
            showChatInput();
        } else {
            if (previewDrawerView.getView().getVisibility() == View.VISIBLE) {
                setPreviewVisible(false);
            }
            // Each touch enables drawing and sending. handleDoodleTouchEnd clears sending again
            // when the stroke ends.
            DoodleDefaults.ENABLED = true;
            DoodleDefaults.IS_SEND = true;
            DebugUtils.d("teaching","IS_SEND:"+DoodleDefaults.IS_SEND);
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            // A second pointer marks the gesture as multi-touch, so later MOVE events are not
            // forwarded as drawing.
            if (event.getPointerCount() >= 2) {
                onlineState.setDoubleTouch(true);
            }
            // Until the coursewares are ready, touches are consumed without drawing, because there
            // is no page to attach strokes to.
            if (onlineState.isCourseWareReady() == false)
                return true;
            int curPage = onlineState.getCurPage();
            // DOWN and MOVE go to the doodle controller with the current page. UP and CANCEL both
            // finish the stroke through handleDoodleTouchEnd, and the pointer events switch into
            // and out of two-finger mode.
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    DebugUtils.d("teaching","ACTION_DOWN:"+event.getPointerCount());
                    onlineState.setMotionEvent(event);
                    doodleController.onTouchDown(event, curPage);
                    break;
                case MotionEvent.ACTION_UP:
                    DebugUtils.d("teaching","ACTION_UP:"+event.getPointerCount());
                    AppConstants.ismovedoodleview = false;
                    handleDoodleTouchEnd(event, curPage);
                    onlineState.setDoubleTouch(false);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    DebugUtils.d("teaching","ACTION_POINTER_DOWN:"+event.getPointerCount());
                    AppConstants.ismovedoodleview = true;
                    onlineState.setDoubleTouch(true);
                    handlePointerDown(event);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    DebugUtils.d("teaching","ACTION_POINTER_UP:"+event.getPointerCount());
                    AppConstants.ismovedoodleview = false;
                    onlineState.setDoubleTouch(false);
                    handlePointerUp(event);
                    break;
                // Drawing moves are forwarded only while no second pointer is down.
                case MotionEvent.ACTION_MOVE:
                    DebugUtils.d("teaching","ACTION_MOVE:"+event.getPointerCount());
                    AppConstants.ismovedoodleview = true;
                    if (!onlineState.ismDoubleTouch())    //根据多点标志来判断是否传送画板的move事件
                        doodleController.onTouchMove(event, curPage);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    DebugUtils.d("teaching","ACTION_CANCEL:"+event.getPointerCount());
                    AppConstants.ismovedoodleview = false;
                    handleDoodleTouchEnd(event, curPage);
                    onlineState.setDoubleTouch(false);
                    break;
            }
        }
        return true;
    }

    /**
     * 处理多点触碰画板
     *
     * @param event
     */
    private void handlePointerDown(MotionEvent event) {
        // When exactly two pointers are down, the controller's touch state is reset and action
        // mode 2 is set. The y where the gesture started is always recorded.
        float x = event.getX();
        float y = event.getY();
        if (event.getPointerCount() == 2) {
            doodleController.resetTouch(event);
            onlineState.setAction_mode(2);
        }
        onlineState.setDragY(y);
    }

    /**
     * 处理页面坐标的移动
     *
     * @param event
     */
    private void handlePointerUp(MotionEvent event) {
        // Ends two-finger mode only if it was active and two pointers were still counted, then
        // clears the recorded y.
        float y = event.getY();
        float x = event.getX();
        if (onlineState.getAction_mode() == 2 && event.getPointerCount() == 2) {
            float dragY = y - onlineState.getDragY();
            onlineState.setAction_mode(0);
            onlineState.setDragY(0);
        }
    }

    @Override
    public void onPageLayoutChanged(int imageWidth, int imageHeight,
                  float offsetY, int pageIndex) {
    }

    @Override
    public void onPageFlipped(int index, float y,
                  float widthRatio,
                  boolean flipAnimate, boolean sendData) {
        // Only animated flips push the page offset to the other side.
        if (flipAnimate)
            doodleController.syncPageOffset(100);
    }

    @Override
    public void onSaveCurrentPage(int curPage) {
        // The view is reset before the snapshot is taken, and the snapshot is sent only while a
        // lesson is on.
        doodleView.reset();
        sendDoodleSnapshot(doodleView.getTeacherBitmap(), onlineState.getCurPage(), curPage, course.getCourseId());
    }

    /**
     * 处理正常翻页的保存笔迹与课件缩略图
     */
    @Override
    public void selectPageAction(int selectPage) {
        // Order matters. The outgoing page's drawing is sent first, tagged with the old current
        // page, and then the last page is saved for role 1. The new page is loaded last, and
        // curPage moves to it only when loading reports success.
        DebugUtils.d("teaching", "selectPageAction path:" + selectPage);
        toolBarController.setPageIndex(selectPage);
        sendDoodleSnapshot(doodleView.getTeacherBitmap(), onlineState.getCurPage(), selectPage, course.getCourseId());
        insertLastPage(selectPage);
        // If loading fails or the page is unchanged, curPage and pendingPage stay as they were, so
        // a queued flip keeps counting from its last target.
        if (loadPageIfChanged(onlineState.getCurPage(), selectPage)) {
            redrawPage(onlineState.getCurPage(), selectPage);
            onlineState.setFirstSelectPage(false);
            onlineState.setCurPage(selectPage);
            pendingPage = -2;
        }
    }

    @Override
    public void recvImage(String curPage, String doodleFile, int pageIndex) {
        // Called when the other side shows a page. onlineState works out the courseware type and
        // position from the global index before the views change.
        DebugUtils.d("teaching", "recvImage path:" + doodleFile);
        setCurrentType(pageIndex);
        int currentType = onlineState.getCurrentType();
        switch (currentType) {
            case 1:
                draftTextView.setVisibility(View.GONE);
                returnButton.setVisibility(View.GONE);
                showCoursewareType(currentType, false);
                break;
            case 2:
                draftTextView.setVisibility(View.GONE);
                returnButton.setVisibility(View.GONE);
                showCoursewareType(currentType, false);
                break;
            case 3:
                // For draft pages, roles 1 and 3 also get the button for returning to the
                // courseware.
                if (UserInfoHelper.getUserInfo().getRole() == 1 || UserInfoHelper.getUserInfo().getRole() == 3) {
                    returnButton.setVisibility(View.VISIBLE);
                }
                draftTextView.setVisibility(View.VISIBLE);
                showCoursewareType(currentType, false);
                break;
            case 4:
                if (UserInfoHelper.getUserInfo().getRole() == 1 || UserInfoHelper.getUserInfo().getRole() == 3) {
                    returnButton.setVisibility(View.VISIBLE);
                }
                draftTextView.setVisibility(View.GONE);
                // An index equal to the current page count means a picture page the local maps do
                // not have yet. It is appended and given a picture-list key with the other groups
                // subtracted: with 2 assistant, 5 teacher and 1 draft pages, index 10 becomes
                // picture key 2.
                if (pageIndex == onlineState.getAllCoursewaresUrls().size()) {
                    onlineState.getAllCoursewaresUrls().put(pageIndex, doodleFile);
                    // Known picture pages are shown with animation, and new ones are shown
                    // without.
                    onlineState.getPictureCoursewaresUrls().put(pageIndex - onlineState.getTeacherCoursewaresUrls().size() - onlineState.getDraftUrls().size() - onlineState.getAssistantCoursewaresUrls().size(), doodleFile);
                    showCoursewareType(currentType, false);
                } else {
                    showCoursewareType(currentType, true);
                }
                break;
        }

        // Refreshes the toolbar page text and mode button for the type just shown.
        updatePreviewSelection(currentType);
        updateToolPanel(currentType);
    }


    @Override
    public void onDoodleCleared() {
        // the other side cleared the page shown
        doodleView.clearCanvases();
    }

    @Override
    public void recvLessonState(String state) {
        DebugUtils.d("teaching", "recvLessonState:" + state);
        DebugUtils.printLogD("lesson", "收到消息" + state);
        // State "6" starts the lesson and "2" ends it; any other value is ignored. For "6", role 1
        // records sysTime as the entry time, resets the class time and jumps to the first teacher
        // page, which comes right after the assistant pages.
        if (state.equals("6")) {
            syncSideBarTime();
            onlineState.setLessonOn(true);
            if (UserInfoHelper.getUserInfo().getRole() == 1)  //老师开始计时
            {
                // Role 1 takes the class time and entry time from this point.
                BaseApplication2.mTimeIntoClassRoom = sysTime;
                roomManager.setClassTime(0l);
                // The first teacher page has the global index equal to the assistant page count.
                jumpToPage(onlineState.getAssistantCourseWareSize());
            } else if (UserInfoHelper.getUserInfo().getRole() == 3) {
                sideBarController.setVoiceCheckEnabled(false);
                showHint(R.string.teaching_class_on, true);
                if (onlineState.getTimeBeforeLesson() >= 0)
                    onlineState.setTimeBeforeLesson(-1);
            } else {
                showHint(R.string.teaching_class_on, true);
                coursePager.setVisibility(View.VISIBLE);
                // Other roles are shown the pager, with a touch blocker on it.
                coursePager.installTouchBlocker();
            }
            setLessonState(2);
        } else if (state.equals("2")) {
            // For role 1 the close is confirmed to the server, and the success or failure callback
            // updates the local state and the UI.
            onlineState.setLessonOn(false);
            if (UserInfoHelper.getUserInfo().getRole() == 1) {
                //老师按下下课更新上课状态
                updateClassStatus3(2);
            } else if (UserInfoHelper.getUserInfo().getRole() == 4) {
                DebugUtils.printLogD("lesson", "收到下课消息");
                showHintText("课程已结束，教室将在" + remainSeconds / 60 + "分钟后关闭", true);
                //学生课程评价
                DialogFragment dialog = FragmentUtil.getDialogFragment("cn.teltaren.qfd.evaluation.pad.fragment.StudentEvaluationDialogFragment");
                // Role 4 sees how many minutes remain before the room closes, for example 1500 s /
                // 60 = 25, and is then given the student evaluation dialog for this course.
                Bundle bundle = new Bundle();
                bundle.putParcelable("courseBean", course);
                bundle.putBoolean("isDetail", false);
                dialog.setArguments(bundle);
                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                dialog.show(context.getSupportFragmentManager(),dialog.getClass().getName());

                setLessonState(3);
            } else if (UserInfoHelper.getUserInfo().getRole() == 3) {
                onlineState.setLessonOn(false);
                setLessonState(3);
                showHint(R.string.teaching_class_over, true);
            }
        }
    }

    @Override
    public void recvLessonStateAndUseruri(String recvMessageFrom, String recvMessageContent) {
        // Both "StateKey" and "ImageUriKey" must be present; if either is missing the JSON parse
        // throws, and the error is only logged. Key "7" asks for the current page again without
        // jumping.
        try {
            DebugUtils.d("teaching", "recvLessonStateAndUseruri:" + recvMessageFrom);
            JSONObject dataEntiry = new JSONObject(recvMessageContent);
            String stateKey = dataEntiry.getString("StateKey");
            String imageUriKey = dataEntiry.getString("ImageUriKey");
            if (stateKey.equals("7")) {
                doodleController.requestPage(onlineState.getCurPage(), false);
            }
        } catch (Exception e) {
            DebugUtils.d("teaching", e.toString());
        }
    }

    @Override
    public void recvStudentImage(String fileName, String imageUrl, int pageIndex) {
        DebugUtils.printLogI("lesson", "recieve student Image" + imageUrl + "页码" + pageIndex);
        // A picture is added as a page only if its URL is not stored yet, so a repeated message
        // does not create a duplicate. The page is selected either way.
        if (!onlineState.getAllCoursewaresUrls().containsValue(imageUrl)) {
            doodleController.addImagePage(fileName, imageUrl, pageIndex);
        }
        selectPageAction(pageIndex);
    }

    @Override
    public void recvImageConfirmRequest(String result, String imgUrl, String senderAccount) {
        // Role 1 always decides on incoming pictures. Role 3 decides only while no role-1 user is
        // in the room.
        int role = UserInfoHelper.getUserInfo().getRole();
        if ((role == 3 && !(TeachingController.isTeacherInRoom())) || role == 1) {
            showImageConfirmDialog(result, imgUrl, senderAccount);
        }
    }

    //接收图片提示
    @Override
    public void recvImageConfirmResult(ConfImageConfirmData.Data result) {
        // Result "9" shows an accepted hint and "10" a cancelled hint. The teacher check comes
        // first, so when both are present the wording names the teacher.
        String type = result.getResult();
        if (TeachingController.isTeacherInRoom()) {
            if (type.equals("9")) {
                showHintText("老师已接收图片", true);
            } else if (type.equals("10")) {
                showHintText("老师取消接收图片", true);
            }
        } else if (TeachingController.isAssistantInRoom()) {
            if (type.equals("9")) {
                showHintText("辅导员已接收图片", true);
            } else if (type.equals("10")) {
                showHintText("辅导员取消接收图片", true);
            }
        }
    }

    @Override
    public void recvImages(Map<Integer, String> images, int curPage, String accountFrom) {
        // Only batches with an empty sender or addressed to this user are applied.
        if (accountFrom.equals("") || accountFrom.contains(StringUtils.getUidRoleSchoolCode())) {
            Map<Integer, String> pictureCoursewaresUrlsTmp = new HashMap<Integer, String>();
            // Picture keys in this batch are shifted by the teacher, draft and assistant counts.
            int teacherCoursewaresSize = onlineState.getTeacherCoursewaresUrls().size() + onlineState.getDraftUrls().size()
                    + onlineState.getAssistantCoursewaresUrls().size();
            // A TreeMap sorts the keys, so pages are added in ascending index order. URLs that are
            // already known are skipped.
            Map<Integer, String> treeMap = new TreeMap<Integer, String>(images);
            Set<Integer> keys = treeMap.keySet();
            for (Integer key : keys) {
                String url = images.get(key);
                // Each new picture is keyed in the picture list by its global index minus the
                // other groups: with 8 pages before the pictures, index 9 becomes picture key 1.
                if (!onlineState.getAllCoursewaresUrls().containsValue(url)) {
                    onlineState.getAllCoursewaresUrls().put(key, url);
                    doodleController.addImagePage("", url, key);
                    pictureCoursewaresUrlsTmp.put(key - teacherCoursewaresSize, url);
                }
            }
            // The picture list is updated in one step after the loop, and the batch's current page
            // is then selected.
            onlineState.getPictureCoursewaresUrls().putAll(pictureCoursewaresUrlsTmp);
            selectPageAction(curPage);
        }
    }

    @Override
    public void recvImageUrl(String url) {

    }

    @Override
    public void recvPageUrl(String index, String url) {

    }

    @Override
    public void recvFileUrl(String url) {

    }

    /**
     * The first selection loads even when the index has not changed, so the opening page is drawn.
     * Clearing the canvas first stops the old strokes from showing on the new page.
     */
    private boolean loadPageIfChanged(int curPage, int selectPage) {
        if (curPage != selectPage || onlineState.ismFirstSelectPage()) {
            doodleView.clearCanvases();
            return doodleController.loadPage(selectPage);
        }
        return false;
    }

    /**
     * 处理画板触碰事件
     *
     * @param event   触碰事件
     * @param curPage 当前页面
     */
    private void handleDoodleTouchEnd(MotionEvent event, int curPage) {
        // Sending is turned off and the view handles the end event first. The stroke is finished
        // only in action mode 1 and only if the pointer moved more than 1 px from where it
        // started, measured on y after removing the view's scroll offset.
        DoodleDefaults.IS_SEND = false;
        DebugUtils.d("teaching","IS_SEND:"+DoodleDefaults.IS_SEND);
        boolean needScroll = false;
        doodleView.handleTouch(event);
        float x = event.getX();
        float y = event.getY();
        if (Math.abs(x - onlineState.getStartX()) > 1
                || Math.abs(y - doodleView.getOffsetY() -
                onlineState.getStartY()) > 1) {
            needScroll = true;
        }
        if (onlineState.getAction_mode() == 1 && needScroll)
            doodleController.finishStroke();

    }

    /**
     * A picked image path held until the room is ready. imageLock guards it together with
     * isImageSelectPending.
     */
    private String pendingImagePath;

    /**
     * Becomes true in onProgressFinished. After that, picked images upload at once instead of
     * waiting.
     */
    private boolean isImageSelectPending = false;

    /**
     * Zero-length array used only as a monitor, so a pick result and onProgressFinished cannot
     * both take the same pending path.
     */
    private final byte[] imageLock = new byte[0];

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugUtils.d("teaching", "requestCode:" + requestCode + " resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Role 4 with no teacher or assistant present drops the result; isImageAllowed also shows
        // a hint in that case.
        if ((UserInfoHelper.getUserInfo().getRole() == 4 && !isImageAllowed())) {
            //do nothing
        } else if (resultCode == Activity.RESULT_OK) {
            // Clears any earlier local path before the new image is processed.
            onlineState.setPicLocalUrl(null);
            ArrayList<String> list = data.getStringArrayListExtra("select_result");
            if (list != null && list.size() > 0) {
                // Keeps the first selected path. If the room is not ready, it waits for
                // onProgressFinished, which always uploads it without rotation.
                synchronized (imageLock) {
                    pendingImagePath = list.get(0);
                    if (isImageSelectPending) {
                        boolean rotateImage = false;
                        // Request code 4 uploads rotated and code 3 unrotated. Any other code
                        // clears the path without uploading.
                        if (requestCode == 4) {
                            rotateImage = true;
                            uploadPickedImage(pendingImagePath, rotateImage);
                        } else if (requestCode == 3) {
                            uploadPickedImage(pendingImagePath, rotateImage);
                        }
                        pendingImagePath = null;
                    }
                }
            }
        }
    }

    /**
     * 上传相册或拍照后的图片
     *
     * @param imagePath   待上传的图片
     * @param rotateImage 旋转图片
     */
    private void uploadPickedImage(final String imagePath, final boolean rotateImage) {
        // Compresses the image into a JPEG first. An empty result or an IOException stops here
        // without a dialog or a hint.
        try {
            onlineState.setPicLocalUrl(ImageUtil.compressAndSaveJPEG(
                    context,
                    imagePath,
                    true,
                    200,
                    rotateImage));
            if (onlineState.getPicLocalUrl() == null || onlineState.getPicLocalUrl().length() == 0) {
                onlineState.setPicLocalUrl(null);
                return;
            }
        } catch (IOException io) {
            return;
        }
        // Upload names are the send prefix plus the current time in milliseconds, so repeated
        // uploads do not share a name.
        String fileName = onlineState.getSendImagePrefix() + "_" + System.currentTimeMillis();
        DebugUtils.printLogI("teaching", "开始上传图片:" + onlineState.getPicLocalUrl());
        showProgessDialog(R.string.processing, R.string.processing, false);
        // Results come back to uploadHandler: 2 for failure and 3 for success.
        uploader = new Uploader(uploadHandler, UserInfoHelper.getUserInfo().getUid(), new File(onlineState.getPicLocalUrl()),
                fileName, onlineState.getSendImagePrefix());
        uploader.startUpload();
    }

    /**
     * Runs on the UI thread because it is created with the fragment. Message 1 is only logged, 2
     * hides the dialog and reports the failure, and 3 dispatches the new file URL by role.
     */
    HttpHandler uploadHandler = new HttpHandler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int type = msg.what;
            HttpHandler.HandlerPara handlerPara = (HttpHandler.HandlerPara) msg.obj;
            switch (type) {
                case 1:
                    DebugUtils.printLogI("teaching", "1");
                    break;
                case 2:
                    hidenProgessDialog();
                    DebugUtils.printLogI("teaching", "上传图片失败");
                    showHint(R.string.send_failed, true);
                    ReportHelper.reportCaughtExceptionWithAgora(new Throwable("上传图片失败"), ReportHelper.getEventIdTwelve());
                    break;
                case 3:
                    hidenProgessDialog();
                    // The result object is expected to be a FileEntity carrying the uploaded
                    // file's URL.
                    UploadFileResp.FileEntity entity = (UploadFileResp.FileEntity) handlerPara.getResultObj();
                    String picUrl = entity.getFileUrl();
                    // Role 1 adds the picture to the course directly. Role 4 only asks for
                    // confirmation, and only when a teacher or assistant is present.
                    if (UserInfoHelper.getUserInfo().getRole() == 1) {
                        syncPictureUrl(picUrl);
                    } else if (UserInfoHelper.getUserInfo().getRole() == 4) {
                        //学生上传图片后通知老师是否接收
                        if (isImageAllowed()) {
                            doodleController.sendAttribute("file", picUrl);
                            showHintText("图片上传成功，等待老师确认", true);
                        }

                    } else if (UserInfoHelper.getUserInfo().getRole() == 3) {
                        // Role 3 asks for confirmation while the teacher is in the room and
                        // otherwise adds the picture directly.
                        if (TeachingController.isTeacherInRoom()) {
                            doodleController.sendAttribute("file", picUrl);
                        } else if (!TeachingController.isTeacherInRoom()) {
                            syncPictureUrl(picUrl);
                        }
                    }

                    DebugUtils.printLogI("teaching", "上传图片成功:" + entity.getFileUrl());
                    break;
            }
        }
    };


    /**
     * 同步图片到课件圈列表中
     */
    private void syncPictureUrl(final String picUrl) {
        // Registers the URL with the course on the server. On success it stores a
        // CoursePictureBean, keyed by the server's picture count minus one, in the picture maps
        // and the database, then broadcasts the page.
        CourseApiImpl.getInstance().syncPicUrl(course.getCourseId(),
                picUrl, new BaseCallBackContext<SyncPicUrlResp, ResponseT<SyncPicUrlResp>>(this) {
                    @Override
                    public void onSucceed(ResponseT<SyncPicUrlResp> responseT, Retrofit retrofit) {
                        super.onSucceed(responseT, retrofit);
                        SyncPicUrlResp data = responseT.getBizData();
                        CoursePictureBean bean = new CoursePictureBean();
                        bean.setCourseid(course.getCourseId());
                        // The local path is still set from uploadPickedImage at this point, and it
                        // is cleared only after the broadcast.
                        bean.setLocalurl(onlineState.getPicLocalUrl());
                        bean.setWeburl(picUrl);
                        bean.setPage(onlineState.getPictureCoursewaresUrls().size());
                        insertCoursePicture(bean);
                        // With 3 pictures reported by the server, the new entry gets picture key
                        // 2.
                        onlineState.getCoursePictureList().put(data.getPicCount() - 1, bean);
                        onlineState.getPictureCoursewaresWebUrls().put(data.getPicCount() - 1, picUrl);
                        DebugUtils.printLogD("lesson", data.getPicCount() + "拍照");
                        DebugUtils.printLogD("lesson", onlineState.getAssistantCoursewaresUrls().size() + "辅导员");
                        DebugUtils.printLogD("lesson", onlineState.getTeacherCoursewaresUrls().size() + "老师");
                        DebugUtils.printLogD("lesson", onlineState.getDraftUrls().size() + "草稿");
                        // The global page is the picture count plus the assistant, teacher and
                        // draft counts, minus one: 3 + 2 + 5 + 1 - 1 = 10.
                        int page = data.getPicCount() + onlineState.getAssistantCoursewaresUrls().size() + onlineState.getTeacherCoursewaresUrls().size() + onlineState.getDraftUrls().size() - 1;
                        doodleController.sendImage("file", onlineState.getPicLocalUrl(), picUrl, page);
                        onlineState.setPicLocalUrl(null);
                        showHint(R.string.teaching_send_pic_ok, true);
                        DebugUtils.printLogI("teaching", "与服务器同步图片成功");
                    }

                    @Override
                    public void onCodeError(String errorCode, String msg) {
                        super.onCodeError(errorCode, msg);
                        // On failure nothing is stored. A hint is shown and the error is reported
                        // with the server's code and message.
                        showHint(R.string.teaching_send_pic_failed, true);
                        DebugUtils.printLogI("teaching", "与服务器同步图片失败");
                        ReportHelper.reportCaughtExceptionWithAgora(new Throwable("syncPicUrl " +
                                "与服务器同步图片失败 errorCode:" + errorCode + " msg:" + msg), ReportHelper.getEventIdTwelve());

                    }
                });
    }

    /**
     * 切换到指定类型的课件列表
     *
     * @param currentIndex
     */
    private void showCoursewareType(int currentIndex, boolean sendAnimate) {
        // Types 1 to 3 rebind the preview list and the pager only when the adapter holds a
        // different type, then jump to the position without animation. For the same type, the
        // pager scrolls there smoothly. Type 4 always rebinds.
        int selectPositionOnAdapter = onlineState.getPositionOnAdatperByType(currentIndex);
        if (currentIndex == 1
                || currentIndex == 2
                || currentIndex == 3) {
            // Type 1 shows teacher pages, type 2 assistant pages and type 3 drafts. Drafts turn
            // the grid off and hide the preview tabs.
            if (currentIndex != courseViewPagerAdapter.getMode()) {
                switch (currentIndex) {
                    case 1:
                        onlineState.getPreViewListAdapter().setData(onlineState.getTeacherCoursewaresUrls());
                        onlineState.getPreViewListAdapter().setType(currentIndex);
                        onlineState.getPreViewListAdapter().notifyDataSetChanged();
                        doodleView.setGridVisible(1, true);
                        courseViewPagerAdapter.setPageUrls(onlineState.getTeacherCoursewaresUrls());
                        courseViewPagerAdapter.setMode(currentIndex);
                        courseViewPagerAdapter.notifyDataSetChanged();
                        previewDrawerView.setTabVisible(true);
                        break;
                    case 2:
                        onlineState.getPreViewListAdapter().setData(onlineState.getAssistantCoursewaresUrls());
                        onlineState.getPreViewListAdapter().setType(currentIndex);
                        onlineState.getPreViewListAdapter().notifyDataSetChanged();
                        doodleView.setGridVisible(2, true);
                        courseViewPagerAdapter.setPageUrls(onlineState.getAssistantCoursewaresUrls());
                        courseViewPagerAdapter.setMode(currentIndex);
                        courseViewPagerAdapter.notifyDataSetChanged();
                        previewDrawerView.setTabVisible(true);
                        break;
                    case 3:
                        onlineState.getPreViewListAdapter().setData(onlineState.getDraftUrls());
                        onlineState.getPreViewListAdapter().setType(currentIndex);
                        onlineState.getPreViewListAdapter().notifyDataSetChanged();
                        doodleView.setGridVisible(3, false);
                        courseViewPagerAdapter.setPageUrls(onlineState.getDraftUrls());
                        courseViewPagerAdapter.setMode(currentIndex);
                        courseViewPagerAdapter.notifyDataSetChanged();
                        previewDrawerView.setTabVisible(false);
                        break;
                }
                coursePager.setCurrentItem(selectPositionOnAdapter, false);
            } else {
                coursePager.setCurrentItem(selectPositionOnAdapter, true);
            }
        }
        if (currentIndex == 4) {
            // The page-change listener is removed while the picture data is swapped in and added
            // back before the page is selected.
            coursePager.removeOnPageChangeListener(pageChangeListener);
            onlineState.getPreViewListAdapter().setData(onlineState.getPictureCoursewaresUrls());
            onlineState.getPreViewListAdapter().setType(currentIndex);
            onlineState.getPreViewListAdapter().notifyDataSetChanged();
            courseViewPagerAdapter.setPageUrls(onlineState.getPictureCoursewaresUrls());
            courseViewPagerAdapter.setMode(currentIndex);
            courseViewPagerAdapter.notifyDataSetChanged();
            doodleView.setGridVisible(4, false);
            coursePager.addOnPageChangeListener(pageChangeListener);
            if (currentIndex != courseViewPagerAdapter.getMode()) {
                coursePager.setCurrentItem(selectPositionOnAdapter, false);
            } else {
                coursePager.setCurrentItem(selectPositionOnAdapter, sendAnimate);
            }
            previewDrawerView.setTabVisible(false);
        }
        // The preview list highlights and scrolls to the same position as the pager.
        onlineState.getPreViewListAdapter().setSelectionItemPosition(selectPositionOnAdapter);
        onlineState.getPreViewListAdapter().notifyDataSetChanged();
        previewDrawerView.getCoursewareList().setSelection(selectPositionOnAdapter);
        // The canvas scroll is reset and the view is resized to the page's background bitmap, so
        // drawing coordinates match the new page.
        if (doodleView != null && doodleView.getTeacherGraphBitmap() != null) {
            doodleView.setOffsetY(0);
            doodleView.resize(doodleView.getTeacherGraphBitmap().getWidth(), doodleView.getTeacherGraphBitmap().getHeight());
            doodleView.invalidate();
        }
        // Only role 1 pushes the page offset to the other side.
        if (UserInfoHelper.getUserInfo().getRole() == 1) {
            doodleController.syncPageOffset(100);
        }
        if (TeachingConstant.CURRENT_TYPE == 3)
            doodleView.setVisibility(View.VISIBLE);
        updatePreviewSelection(onlineState.getCurrentType());
        updateToolPanel(onlineState.getCurrentType());
    }

    /**
     * 计算当前课件在所属类型中的页码，并刷新工具栏页码
     *
     * @param currentType
     */
    private void updatePreviewSelection(int currentType) {
        // Turns the global selection into a 1-based page within its type. With 2 assistant and 5
        // teacher pages, teacher selection 4 shows as page 4 - 2 + 1 = 3 of 5.
        int page = 0, size = 0;

        if (currentType == 2) {
            page = onlineState.getAssistantCourseWaresSelection() + 1;
            size = onlineState.getAssistantCourseWareSize();
        } else if (currentType == 1) {
            page = onlineState.getTeacherCoursewaresSelection() - onlineState.getAssistantCourseWareSize() + 1;
            size = onlineState.getTeacherCoursewareSize();
        } else if (currentType == 3) {
            page = onlineState.getDraftSelection() - onlineState.getTeacherCoursewareSize()
                    - onlineState.getAssistantCourseWareSize() + 1;
            size = onlineState.getDraftSize();
        } else if (currentType == 4) {
            page = onlineState.getPictureSelection() - onlineState.getTeacherCoursewareSize()
                    - onlineState.getAssistantCourseWareSize() - onlineState.getDraftSize() + 1;
            size = onlineState.getPictureCoursewareSize();
        }
        toolBarController.setPageText(page, size);
    }

    /**
     * 按课件类型更新工具栏
     *
     * @param currentType
     */
    private void updateToolPanel(final int currentType) {
        // Highlights the toolbar mode button for the type.
        toolBarController.setModeSelected(currentType);
    }

    /**
     * 更改type，获取当前课件位置
     *
     * @param pageIndex
     */
    private void setCurrentType(int pageIndex) {
        // onlineState works out the type and in-type selection from the global index.
        onlineState.setCurrentTypeAndSelection(pageIndex);
    }

    /**
     * 从课件下表位置换算成PageIndex
     *
     * @param currentType
     * @param selectIndex
     */
    private void jumpToPreviewPage(int currentType, int selectIndex) {
        // The reverse of updatePreviewSelection: adds the sizes of the groups that come before the
        // type. With 2 assistant pages, teacher position 2 becomes global page 4.
        int selectPage = selectIndex;
        if (currentType == 2) {

        } else if (currentType == 1) {
            selectPage += onlineState.getAssistantCourseWareSize();
        } else if (currentType == 3) {
            selectPage += (onlineState.getTeacherCoursewareSize() + onlineState.getAssistantCourseWareSize());
        } else if (currentType == 4) {
            selectPage += (onlineState.getTeacherCoursewareSize() + onlineState.getAssistantCourseWareSize() + onlineState.getDraftSize());
        }
        jumpToPage(selectPage);
    }

    /**
     * 翻页
     */
    public void flipLeft(boolean isChecked) {
        // Does nothing until the coursewares are ready, or on the first page of the current type.
        // Each type's first global index is the sum of the groups before it.
        if(onlineState.isCourseWareReady() == false)
            return;
        switch (onlineState.getCurrentType()) {
            case 1:
                if (onlineState.getCurPage() == onlineState.getAssistantCourseWareSize())
                    return;
                break;
            case 2:
                if (onlineState.getCurPage() == 0)
                    return;
                break;
            case 3:
                if (onlineState.getCurPage() == onlineState.getTeacherCoursewareSize() + onlineState.getAssistantCourseWareSize())
                    return;
                break;
            case 4:
                if (onlineState.getCurPage() == onlineState.getTeacherCoursewareSize() + onlineState.getAssistantCourseWareSize() + onlineState.getDraftSize())
                    return;
                break;
        }
        // Repeated taps count from the queued target rather than from curPage. With curPage 5, two
        // quick taps queue 4 and then 3.
        if (pendingPage == -2) {
            pendingPage = onlineState.getCurPage() - 1;
        } else {
            pendingPage--;
        }
        // Only the newest flip stays queued, so a burst of taps ends in one jump to the last
        // target. A delay of 400 ms leaves room for more taps.
        pageHandler.removeMessages(0);
        Message msg = new Message();
        msg.what = 0;
        msg.obj = pendingPage;
        if (isChecked)
            pageHandler.sendMessageDelayed(msg, 400);
        else
            pageHandler.sendMessageDelayed(msg, 0);
    }

    public void flipRight(boolean isChecked) {
        // Stops on the last page of the current type. For pictures that is the last page overall.
        if (onlineState.isCourseWareReady() == false)
            return;
        switch (onlineState.getCurrentType()) {
            case 1:
                if (onlineState.getCurPage() == onlineState.getTeacherCoursewareSize() + onlineState.getAssistantCourseWareSize() - 1)
                    return;
                break;
            case 2:
                if (onlineState.getCurPage() == onlineState.getAssistantCourseWareSize() - 1)
                    return;
                break;
            case 3:
                if (onlineState.getCurPage() == onlineState.getTeacherCoursewareSize() + onlineState.getAssistantCourseWareSize() + onlineState.getDraftSize() - 1)
                    return;
                break;
            case 4:
                if (onlineState.getCurPage() == onlineState.getAllCourseWareSize() - 1)
                    return;
                break;
        }
        // Each flip moves the queued target on by one and replaces the earlier message. With
        // curPage 5, two quick taps queue 6 and then 7, and only the jump to 7 runs.
        if (onlineState.getCurPage() < onlineState.getAllCourseWareSize() - 1) {
            if (pendingPage == -2) {
                pendingPage = onlineState.getCurPage() + 1;
            } else {
                pendingPage++;
            }
            pageHandler.removeMessages(0);
            Message msg = new Message();
            msg.what = 0;
            msg.obj = pendingPage;
            if (isChecked)
                pageHandler.sendMessageDelayed(msg, 400);
            else
                pageHandler.sendMessageDelayed(msg, 0);
        }
    }

    /**
     * 选择课件列表监听事件
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Double taps are ignored. The list position counts within the list's own type and is
        // turned into a global index before jumping.
        if (!BtnClickUtils.isFastDoubleClick2())
            jumpToPreviewPage(onlineState.getPreViewListAdapter().getType(), position);
    }

    /**
     * 使画板可绘画，输入监听
     */
    private void enableDoodleDrawing() {
        // Runs once entry is complete. It applies the role's drawing permissions, sizes the page
        // to the laid-out view and attaches onTouch, so no strokes are taken before this.
        DoodleDelegatePresenter.applyRolePermissions();
        doodleView.resize(doodleView.getWidth(), doodleView.getHeight());
        doodleController.setPageSize(doodleView.getWidth(), doodleView.getHeight());
        onlineState.setCanSendDoodleData(true);
        doodleView.setOnTouchListener(this);
    }


    /**
     * 点击关闭笔类选项面板
     */
    @Override
    public void onOptionClicked2(View v) {
        // The pen and style option callbacks are all forwarded to the toolbar controller, which
        // owns those panels.
        toolBarController.onOptionClicked2(v);
    }

    @Override
    public void onOptionClicked(View v) {
        toolBarController.onOptionClicked(v);
    }

    @Override
    public void onStyleSelected(View v) {
        toolBarController.onStyleSelected(v);
    }

    @Override
    public void onSourceSelected(int type) {
        // Type 2 opens the picture pages. With no pictures a hint is shown and nothing moves;
        // otherwise the preview opens and the current picture selection is shown.
        if (type == 2) {
            if (onlineState.getPictureCoursewaresUrls().size() == 0) {
                showHint(R.string.no_coursewares_pic, true);
                return;
            }
            setPreviewVisible(true);
            jumpToPage(onlineState.getPictureSelection());
        }
    }


    /**
     * 初始化底部工具条
     */
    private void initToolBar() {
        // The toolbar gets this fragment for all four panel listeners, and toolbarClickListener
        // handles its button clicks before passing them on.
        toolBarController = new TeachingToolbar(
                this, toolsLayout, mainLayout, matchParentView, onlineState.getDoodleTools(), videoControlPanel);
        toolBarController.setPanelListeners(this, this, this, this);
        toolBarController.setToolClickListener(toolbarClickListener);
    }

    /**
     * Roles 1 and 3 see the pager at once, while role 4 sees the test statistics area. The pager
     * appears for role 4 once the lesson starts or a page is flipped.
     */
    private void updateRoleViews() {
        returnButton.setVisibility(View.GONE);
        if (UserInfoHelper.getUserInfo() != null) {
            if (UserInfoHelper.getUserInfo().getRole() == 1 ||
                    UserInfoHelper.getUserInfo().getRole() == 3) {
                coursePager.setVisibility(View.VISIBLE);
                testStatisticsLayout.setVisibility(View.GONE);
            } else if (UserInfoHelper.getUserInfo().getRole() == 4) {
                testStatisticsLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * With countDown set, a fade-out is queued 3 s later; without it the hint stays until some
     * later fade runs.
     */
    public void showHint(int resid, boolean countDown) {
        hinterView.setText(resid);
        hinterView.setVisibility(View.VISIBLE);
        if (countDown) {
            hintHandler.sendMessageDelayed(hintHandler.obtainMessage(), 3000);
        }
    }

    public void showHintText(String text, boolean countDown) {
        hinterView.setText(text);
        hinterView.setVisibility(View.VISIBLE);
        if (countDown) {
            hintHandler.sendMessageDelayed(hintHandler.obtainMessage(), 3000);
        }
    }

    /**
     * Each message fades the hint out and hides it when the animation ends. An animation still
     * running is cancelled first.
     */
    private Handler hintHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (hinterView.getAnimation() != null)
                hinterView.getAnimation().cancel();
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_alpha_fade_out);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    hinterView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            hinterView.startAnimation(anim);
        }
    };


    /********************* 教室进入进度监听 **************************/

    @Override
    public void onProgressFinished() {
        // Turns drawing on and starts the lesson controller before any queued image upload, so the
        // upload result is handled in a ready room.
        enableDoodleDrawing();
        lessonController.start();
        // Uploads an image picked while the room was loading, then marks later picks for immediate
        // upload. Both happen under the same lock.
        synchronized (imageLock) {
            if (pendingImagePath != null) {
                //上传拍照或相册的图片
                boolean type = false;
                uploadPickedImage(pendingImagePath, type);
                pendingImagePath = null;
            }
            isImageSelectPending = true;
        }
        // The progress bar is filled to 100 and shows the last step.
        connectProgressHelper.setMaxProgress(100);
        connectProgressHelper.setStepText(ClassroomEnterView.LoadingStep.four);
        ReportHelper.reportEvent(ReportEvent.ENTER_CLASSROOM_LOG, "进入教室获取逻辑日志上报！");

    }

    @Override
    public void onAccountReceived(String accountName) {
    }

    @Override
    public void onConfConnecting() {

    }

    @Override
    public void onConfFailed() {
        // Failures of the conference connection all show the same problem state on the entry view.
        connectProgressHelper.showState(ClassroomEnterView.EnterState.conf_problem);
    }

    @Override
    public void onAuthResult(String uid) {
        /**根据agoraUid 是否为空，判断鉴权是否成功**/
        if (uid != null && uid.length() != 0) {
            // A non-empty uid means authentication succeeded, and the channel is joined with it.
            // -1 is passed as the second argument.
            lessonController.joinChannel(uid, -1);
        } else {
            connectProgressHelper.showState(ClassroomEnterView.EnterState.conf_problem);
        }

    }

    @Override
    public void onConfError() {
        connectProgressHelper.showState(ClassroomEnterView.EnterState.conf_problem);
    }

    @Override
    public void onConfLeft() {

    }

    @Override
    public void onParticipantJoined(ParticipantModel p) {
        // When someone other than role 1 sees a role-1 participant join and has no teacher
        // coursewares yet, the coursewares are loaded again. reloadingCoursewares is set from the
        // ready flag, so a room that is already set up is not set up twice.
        if (UserInfoHelper.getUserInfo().getRole() != 1 && p.getConfUserUri().roleid == 1) {
            showHint(R.string.teaching_teacher_come, true);
            if (onlineState.getTeacherCoursewaresUrls() == null ||
                    onlineState.getTeacherCoursewaresUrls().size() == 0) {
                reloadingCoursewares = onlineState.isCourseWareReady();
                loadCourseWares();
            }
        }

        // Role 3 refreshes its own icon. All roles then refresh the participant list, the waiting
        // view and the audio state.
        if (UserInfoHelper.getUserInfo().getRole() == 3) {
            sideBarController.updateAssistantIcon(1);
        }
        sideBarController.refreshParticipants();
        toolbarController.showStudentWaiting();
        sideBarController.syncAudioState();
    }

    @Override
    public void onNetworkWeak() {

    }

    @Override
    public void onNetworkRecovered() {

    }

    @Override
    public void onKicked() {
        showHint(R.string.teaching_kicked, true);
    }

    @Override
    public void onConnectionLost() {
        // While the entry view is showing, it reports problems itself, so the dialog appears only
        // after entry. Cancel finishes the activity and confirm reconnects from the start.
        if (connectProgressHelper == null || (!connectProgressHelper.isShowing())) {
            showHint(R.string.teaching_connect_failed, true);
            AlertDialogUtil.showAlertDialog(activity, 0,
                    R.string.conf_did_leaved, R.string.cancle, R.string.sure,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.finish();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showProgessDialog("", "教室重连中", false);
                            connectRoom();
                        }
                    });
        }
    }

    @Override
    public void onReconnectFailed() {
        // Closes the reconnect progress dialog and offers only a button that finishes the
        // activity.
        hidenProgessDialog();
        AlertDialogUtil.showDialogForOneButton(context, "重连教室失败，请稍后再试", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
            }
        });
    }

    @Override
    public void onReconnected() {
        // After a reconnect the page state is cleared with "7" and the local audio is set again
        // from the side bar.
        hidenProgessDialog();
        showHintText("教室重连成功", true);
        doodleController.deleteFile("7");
        sideBarController.syncAudioState();
        lessonController.setAudioEnabled(sideBarController.isAudioOn());
    }

    @Override
    public void onClassroomClosed() {
        // closeDialogShown is shared with the room-closing countdown, so only one close dialog is
        // shown however the close arrives.
        if (!closeDialogShown) {
            closeDialogShown = true;
            AlertDialogUtil.showDialogForOneButton(activity, "教室已关闭", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserInfoHelper.getUserInfo().getRole() == 1) {
                        roomManager.stopRecording();
                    }
                    leaveClassroom();
                }
            });
        }
    }

    @Override
    public void onParticipantChanged(ParticipantModel p) {
        // A volume of -1 means the participant has left, and their video window is treated as
        // muted. Otherwise the lists are refreshed, and the same mute runs with the participant's
        // role id attached.
        if (p.getVolume() == -1)  //普通参与者退出
        {
            MuteVideoBean muteVideoBean = new MuteVideoBean();
            muteVideoBean.setUid((int) p.getConfUserUri().agoraUId);
            muteVideoBean.setMuted(true);
            onRemoteVideoMuted(muteVideoBean);
        } else {
            // Role 4 is told when a role-1 participant changes.
            if (UserInfoHelper.getUserInfo().getRole() == 4 && p.getConfUserUri().roleid == 1) {
                showHint(R.string.teaching_teacher_leave_class, true);
            }
            sideBarController.refreshParticipants();
            toolbarController.showStudentWaiting();
            MuteVideoBean muteVideoBean = new MuteVideoBean();
            muteVideoBean.setUid((int) p.getConfUserUri().agoraUId);
            muteVideoBean.setMuted(true);
            muteVideoBean.setRoleId(p.getConfUserUri().roleid);
            onRemoteVideoMuted(muteVideoBean);
        }
    }

    @Override
    public void onVolumeIndication(VolumnBean volumnBean) {
        sideBarController.updateVolumes(volumnBean);
    }

    @Override
    public void onAudioMuted() {

    }

    @Override
    public void onAudioUnmuted() {
    }

    @Override
    public void onRemoteVideoMuted(MuteVideoBean muteVideoBean) {
        // The sender's role is taken from the conference uid, and roles 2 and 3 never affect the
        // video windows. When the uid is unknown, the role id carried in the bean is used, unless
        // that is also -1.
        int role = AgoraConfDelegate.getRoleFromAgoraUid(muteVideoBean.getUid());
        if (role == 2 || role == 3) {
            return;
        } else if (role == -1) {
            if(muteVideoBean.getRoleId() == -1){
                return;
            }else {
                role = muteVideoBean.getRoleId();
                if (role == 2 || role == 3) {
                    return;
                }
            }
        }

        // Only roles 1 and 4 manage the video windows.
        int mRole = UserInfoHelper.getUserInfo().getRole();

        if (mRole == 4 || mRole == 1) {
            // Muting a window that is already closed does nothing. Otherwise the remote window is
            // hidden: when local video is on, the windows are swapped so the local view stays
            // visible; when it is off, the whole video layout is hidden.
            if (muteVideoBean.isMuted()) {
                if (role == 1 && !videoControlPanel.isRole1Open()) {
                    return;
                }
                if (role == 4 && !videoControlPanel.isRole4Open()) {
                    return;
                }
                // Swapping first keeps the local stream in the window that stays visible.
                if (videoControlPanel.isLocalVideoOpen()) {
                    if (!videoControlPanel.isSwapped()) {
                        videoControlPanel.swapWindows();
                    }
                    videoControlPanel.setFirstWindowVisible(false);
                } else {
                    videoControlPanel.hideMainLayout();
                }

                if (role == 1) {
                    videoControlPanel.setRole1Open(false);
                }
                if (role == 4) {
                    videoControlPanel.setRole4Open(false);
                }
                ToastUtils.toastLong(context, "对方已关闭摄像头");
            } else {
                // On unmute the layout is shown, the windows are put back unswapped and the remote
                // user is bound to the first window. The second window is hidden when local video
                // is off.
                videoControlPanel.showMainLayout();
                if (videoControlPanel.isSwapped()) {
                    videoControlPanel.swapWindows();
                }
                if (!videoControlPanel.isLocalVideoOpen()) {
                    videoControlPanel.setSecondWindowVisible(false);
                }
                videoControlPanel.setFirstWindowVisible(true);
                videoControlPanel.bindRemoteUser(muteVideoBean.getUid());
                if (role == 1) {
                    videoControlPanel.setRole1Open(true);
                }
                if (role == 4) {
                    videoControlPanel.setRole4Open(true);
                }
                // A collapsed panel with no local video is restored so the remote video can be
                // seen.
                if (!videoControlPanel.isExpanded() && !videoControlPanel.isLocalVideoOpen()) {
                    videoControlPanel.restoreWindow();
                }
            }
        }
    }

    @Override
    public void onRemoteUserJoined(int uId) {
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uId) {
        // Same role filter as onRemoteVideoMuted. Roles 1 and 4 show the first window unswapped
        // when a remote stream starts, and the open flags are set for the sender's role.
        int role = AgoraConfDelegate.getRoleFromAgoraUid(uId);
        if (role == 2 || role == 3) {
            return;
        }
        int mRole = UserInfoHelper.getUserInfo().getRole();
        if (mRole == 4 || mRole == 1) {
            videoControlPanel.showMainLayout();
            videoControlPanel.setFirstWindowVisible(true);
            if (videoControlPanel.isSwapped()) {
                videoControlPanel.swapWindows();
            }
        }

        if (role == 1) {
            videoControlPanel.setRole1Open(true);
        }
        if (role == 4) {
            videoControlPanel.setRole4Open(true);
        }
        // The remote binding is refreshed last, after the window and its flags are set.
        videoControlPanel.refreshRemoteBinding();
    }

    /***************************************************************************
     *
     * 底部工具栏点击监听
     *
     **************************************************************************/
    private View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Handles the fragment side of each toolbar button first. The click then always goes
            // on to the toolbar controller, except for the camera button when role 4 has no
            // teacher or assistant present.
            int id = v.getId();
            if (id == R.id.flDrawer) {

            } else if (id == R.id.flPreView) {
                // The drawer toggles: it opens when it is gone and closes otherwise.
                boolean flag = (previewDrawerView.getView().getVisibility() != View.GONE) ? false : true;
                setPreviewVisible(flag);
            } else if (id == R.id.flFlipLeft) {
                // Flips from the toolbar are immediate, with a delay of 0, and double taps are
                // ignored.
                if (!BtnClickUtils.isFastDoubleClick2() && flipEnabled)
                    flipLeft(false);
            } else if (id == R.id.flFlipRight) {
                if (!BtnClickUtils.isFastDoubleClick2() && flipEnabled)
                    flipRight(false);
            } else if (id == R.id.flColor) {
                setPreviewVisible(false);
            } else if (id == R.id.flShape) {
                setPreviewVisible(false);
            } else if (id == R.id.flErase) {

            } else if (id == R.id.flDraft) {
                jumpToPage(onlineState.getDraftSelection());
            } else if (id == R.id.flClear) {

            } else if (id == R.id.flCamera) {
                // Returning early stops the toolbar from opening the camera when nobody is there
                // to accept the picture.
                if (UserInfoHelper.getUserInfo().getRole() == 4
                        && !(TeachingController.isAssistantInRoom())
                        && !(TeachingController.isTeacherInRoom())) {
                    showHint(R.string.just_use_have_teacher, true);
                    return;
                }
                setPreviewVisible(false);
            } else if (id == R.id.vMatchParent) {
                setPreviewVisible(false);
            }
            // Buttons with no fragment action, such as drawer, erase and clear, are still handled
            // by the toolbar controller here.
            toolBarController.onClick(v);
        }
    };

    /**
     * 判断老师或辅导员是否进入教室
     *
     * @return
     */
    private boolean isImageAllowed() {
        // Besides returning false when neither a teacher nor an assistant is in the room, it shows
        // a hint. Every caller therefore shows that hint as a side effect.
        boolean ret = true;
        if (!(TeachingController.isTeacherInRoom())
                && !(TeachingController.isAssistantInRoom())) {
            showHint(R.string.just_use_have_teacher, true);
            ret = false;
        }
        return ret;
    }

    /**
     * Runs on a pool thread. It marks the course as not finished in the upload database, stops the
     * doodle video recording and posts the parameters, now holding the video path, to the UI
     * thread as message 1.
     */
    private ThreadPoolTask stopRecordTask = new ThreadPoolTask("stopRecordDoodleVideo") {
        @Override
        public void doTask(Object parameter) {
            // The database status is written before recording stops.
            new UploadVideoDbHelper().updateFinishClassStatus(course.getCourseId(), 0);
            ParamteClass parameters = (ParamteClass) parameter;
            parameters.setVideoFilePath(doodleController.stopRecordVideo(0));
            Message msg = new Message();
            msg.obj = parameters;
            msg.what = 1;
            stopRecordHandler.sendMessage(msg);
        }
    };

    /**
     * Receives the result of stopRecordTask on the UI thread.
     */
    private Handler stopRecordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
            }
        }
    };

    private void startUploadRecord() {

        // Recordings go in a per-course directory under the media cache. Debug builds add a
        // "debug" prefix so their files stay apart.
        String filePath = ProjectConfig.DEBUG_MODE ?
                FileUtil.getAccountCacheMediaDir() + "debug" + course.getCourseId() +"/" :
                FileUtil.getAccountCacheMediaDir() + course.getCourseId() + "/";
        ParamteClass parameters = new ParamteClass();
        parameters.setFilepath(filePath);
        parameters.setCoursdId(course.getCourseId());
        parameters.setmVideoThumb(onlineState.getVideoThumb());
        stopRecordTask.setParameter(parameters);
        ThreadPoolManager.postShortTask(stopRecordTask);
    }

    /**
     * 课堂时间
     */
    private long sysTime = 0;
    /**
     * Server times from the class-time response, in milliseconds. A startTime of 0 means the
     * lesson has not started and an endTime of 0 means it has not ended; sysTime is the server's
     * current time.
     */
    private long startTime = 0;
    private long endTime = 0;

    /**
     * Set by whichever close dialog appears first, so the other close path does not open a second
     * one.
     */
    private boolean closeDialogShown = false;

    @Override
    public void onUserUriRequested(String agoraUid) {

    }

    @Override
    public void onUserUriCleared() {
    }

    /**
     * @param agoraUdi
     * @param label
     */
    @Override
    public void onUserUri(ConfUserUri agoraUdi, int label) {
    }

    /**
     * The side bar shows elapsed class time from the start time and the server's current time.
     */
    private void syncSideBarTime() {
        sideBarController.showClassTime(startTime, sysTime);
    }

    private void fetchClassTimeAndReport() {
        // Refreshes the times and gives the room manager the elapsed class time. For example, a
        // sysTime 5 minutes after startTime gives 300000 ms. A clean data node is also inserted on
        // the current page.
        CourseApiImpl.getInstance().getClasstime(course.getCourseId(), new BaseCallBackContext<ClasstimeResp, ResponseT<ClasstimeResp>>(this) {
            @Override
            public void onSucceed(ResponseT<ClasstimeResp> responseT, Retrofit retrofit) {
                super.onSucceed(responseT, retrofit);
                if (responseT != null) {
                    startTime = responseT.getBizData().getStartTime();
                    endTime = responseT.getBizData().getEndTime();
                    sysTime = responseT.getBizData().getSysTime();
                    // On failure, the last known sysTime and startTime are used for the same
                    // updates instead.
                    long classtime = sysTime - startTime;
                    roomManager.setClassTime(classtime);


                    //更新节点时间
                    roomManager.insertDataNode(onlineState.getCurPage(),
                            "data_name_clean");
                    roomManager.updateNodeTime(onlineState.getCurPage());
                }
            }

            @Override
            public void onCodeError(String errorCode, String msg) {
                super.onCodeError(errorCode, msg);
                long classtime = sysTime - startTime;
                roomManager.setClassTime(classtime);
                roomManager.insertDataNode(onlineState.getCurPage(),
                        "data_name_clean");
                roomManager.updateNodeTime(onlineState.getCurPage());
            }
        });
    }

    private void fetchClassTime() {
        // Step of the entry chain: on success it loads the coursewares and stores the times; a
        // null response or an error code shows the entry problem state and is reported.
        CourseApiImpl.getInstance().getClasstime(course.getCourseId(),
                new BaseCallBackContext<ClasstimeResp, ResponseT<ClasstimeResp>>(this) {
                    @Override
                    public void onSucceed(ResponseT<ClasstimeResp> responseT, Retrofit retrofit) {
                        super.onSucceed(responseT, retrofit);
                        // A null response is treated like a failure, and the connect chain stops
                        // here.
                        if (responseT == null) {
                            connectProgressHelper.showState(ClassroomEnterView.EnterState.conf_problem);
                            ReportHelper.reportEvent(ReportEvent.GET_CLASS_TIME_FAILED,
                                CourseApiImpl.GET_CLASS_TIME_FAILED + " reason:null == responseData");
                            ReportHelper.reportCaughtExceptionWithAgora(new Throwable(CourseApiImpl.GET_CLASS_TIME_FAILED + " reason:null == responseData"),
                                    ReportHelper.getEventIdTwelve());
                        } else {
                            ReportHelper.reportEvent(ReportEvent.GET_CLASS_TIME_SUCCESS, CourseApiImpl.GET_CLASS_TIME_SUCCESSED);
                            // Loading starts before the times are stored. The load reports back
                            // through callbacks, so the times are set before the chain reaches
                            // restoreLessonState.
                            loadCourseWares();
                            startTime = responseT.getBizData().getStartTime();
                            endTime = responseT.getBizData().getEndTime();
                            sysTime = responseT.getBizData().getSysTime();
                        }
                    }

                    @Override
                    public void onCodeError(String errorCode, String msg) {
                        super.onCodeError(errorCode, msg);
                        // The error report is wrapped in try so that an exception in reporting
                        // cannot escape the callback.
                        CommonReports.reportClassTimeError();
                        connectProgressHelper.showState(ClassroomEnterView.EnterState.conf_problem);
                        try {
                            ReportHelper.reportEvent(ReportEvent.GET_CLASS_TIME_FAILED,
                                    CourseApiImpl.GET_CLASS_TIME_FAILED);
                            ReportHelper.reportCaughtExceptionWithAgora(new Throwable(CourseApiImpl.GET_CLASS_TIME_FAILED + " errorCode:" + errorCode +
                                    " msg:" + msg), ReportHelper.getEventIdTwelve());
                        } catch (Exception e) {
                        }
                    }
                });
    }


    private void restoreLessonState() {
        // Called on join. It reports the entry time, starts the room-closing countdown and, for
        // role 1, the class-over timer, then picks one of three cases: not started, ended, or in
        // progress.
        updateClassStatistics3(sysTime, 0L, 0);
        startCountdown();
        if (UserInfoHelper.getUserInfo().getRole() == 1) {
            startRecordTimer();
        }

        // Not started: if the scheduled start has passed, the start prompt is shown; otherwise the
        // pre-lesson countdown runs for the gap. A start 90 s away gives 90000 ms.
        if (startTime == 0) {
            //未上课，广播白板消息
            long time = course.getStartTime() - sysTime;  //课程时间戳与上课时间的差
            if (time <= 0) {
                //显示上课弹窗
                showLessonStartHint();
            } else {
                setLessonState(0);
                startWaitCountdown(time);
            }
            // The current page is loaded. If others are already in the room, their page state is
            // requested; otherwise the shared state is cleared with "7".
            selectPageAction(onlineState.getCurPage());
            if (lessonController.hasOtherMembers()) {
                doodleController.requestPage(onlineState.getCurPage(), false);
            } else {
                doodleController.deleteFile("7");
            }
        } else if (endTime != 0) {
            //已下课
            showHint(R.string.lesson_off, true);
            // Ended: only a hint is shown and the lesson state is set to 3.
            setLessonState(3);
        } else if (startTime != 0 && endTime == 0) {
            //已上课，未下课
            onlineState.setLessonOn(true);
            // In progress: the lesson is marked on and the side bar clock is synced. Role 1 also
            // refreshes the class time for the room manager.
            setLessonState(2);
            syncSideBarTime();
            if (UserInfoHelper.getUserInfo().getRole() == 1 || UserInfoHelper.getUserInfo().getRole() == 3) {
                if (UserInfoHelper.getUserInfo().getRole() == 1) {
                    showHint(R.string.teaching_class_video_on, true);
                    fetchClassTimeAndReport();
                }
            }
            selectPageAction(onlineState.getCurPage());
            if (lessonController.hasOtherMembers()) {
                doodleController.requestPage(onlineState.getCurPage(), false);
            } else {
                doodleController.deleteFile("7");
            }
        }
    }

    /**
     * 上课前倒计时
     */
    Runnable waitCountdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Ticks once a second while time remains and stops once the value drops below 0. Other
            // code can stop the countdown by setting the value to -1.
            if (onlineState.getTimeBeforeLesson() >= 0L) {
                lessonCountdownUiHandler.sendEmptyMessage(1);
                lessonCountdownUiHandler.postDelayed(this, 1000L);
            }
        }
    };

    /**
     * Updates the countdown text only while not paused. The start prompt appears when less than a
     * second remains, and the value drops by 1000 on every tick even while paused.
     */
    private Handler lessonCountdownUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (!isPaused) {
                    sideBarController.setTimeBeforeLessonText(DateUtil.covertTimeToFormat(onlineState.getTimeBeforeLesson(),
                            DateUtil.MM_SS));
                    // With 900 ms left, the prompt shows on this tick, and the next decrement
                    // takes the value to -100, which ends the loop.
                    if (onlineState.getTimeBeforeLesson() < 1000L) {
                        showLessonStartHint();
                        toolbarController.showStudentWaiting();
                    }
                }
                onlineState.setTimeBeforeLesson(onlineState.getTimeBeforeLesson() - 1000L);
            }
        }
    };

    /**
     * 关闭教室倒计时
     */
    private long remainSeconds = 0;
    /**
     * Milliseconds counted by recordTimerHandler since startRecordTimer, added to sysTime to
     * estimate the current server time.
     */
    private long elapsedMillis = 0;
    /**
     * Ticks once a second until remainSeconds drops below 0.
     */
    Runnable lessonTimerRunnable = new Runnable() {
        @Override
        public void run() {
            if (remainSeconds >= 0) {
                lessonCountdownHandler.sendEmptyMessage(1);
                lessonCountdownHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Counts down the seconds until the room closes. It shows the remaining seconds from 30 down,
     * shows the close dialog at 0 and, for role 1, sends the close state at 1. The count drops on
     * every tick, even while paused.
     */
    private Handler lessonCountdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (!isPaused) {
                    // The dialog at 0 is shown only while not paused, so a tick missed while
                    // paused never shows it.
                    if (remainSeconds == 0 && !closeDialogShown) {
                        closeDialogShown = true;
                        AlertDialogUtil.showDialogForOneButton(activity, "教室已关闭", "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                leaveClassroom(); //下课后点击确定，退出教室
                            }
                        });
                    }
                    if (remainSeconds <= 30)
                        showHintText(remainSeconds + "秒后关闭教室", false);
                }
                // The close is sent whether or not the fragment is paused.
                if (remainSeconds == 1 && (UserInfoHelper.getUserInfo().getRole() == 1)) {
                    closeLesson();
                }
                remainSeconds--;
            }
        }
    };

    /**
     * 显示上课开始的弹框
     */
    private void showLessonStartHint() {
        // Moves to lesson state 1. Roles 4 and 2 see a hint, role 3 sees nothing and role 1 must
        // choose to start now or delay.
        setLessonState(1);
        if (UserInfoHelper.getUserInfo().getRole() == 4 || UserInfoHelper.getUserInfo().getRole() == 2) {
            showHint(R.string.time_to_lesson, true);
        } else if (UserInfoHelper.getUserInfo().getRole() == 3) {

        } else if (UserInfoHelper.getUserInfo().getRole() == 1) {
            // Delay restarts the wait countdown at 3*60*1000 - 1000 = 179000 ms. The tick that
            // finds less than one second left shows this prompt again.
            AlertDialogUtil.showAlertDialog(activity, 0, R.string.start_lesson_hint,
                    R.string.delay, R.string.start_lesson, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //推迟三分钟上课
                            startWaitCountdown(3 * 60 * 1000 - 1000);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startLesson();
                        }
                    });
        }
    }

    @Override
    public void onPause() {
        // The lesson controller is paused along with the fragment.
        super.onPause();
        isPaused = true;
        lessonController.pause();
    }

    @Override
    public void onResume() {
        // The camera check runs 600 ms after resume. If the flag was set before opening the camera
        // for a photo, video is turned on again, the local stream is muted when local video is off
        // and the flag is cleared.
        super.onResume();
        isPaused = false;

        lessonController.resume();
        mainLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                int role = UserInfoHelper.getUserInfo().getRole();
                if (role == 1 || role == 4) {
                    if (TeachingConstant.IS_OPEN_CAMERA_TAKE_PHOTO) {
                        MediaController.enableVideo();
                        if (videoControlPanel.isLocalVideoOpen()) {

                        } else {
                            MediaController.muteLocalVideoStream(true);
                        }
                        TeachingConstant.IS_OPEN_CAMERA_TAKE_PHOTO = false;
                    }
                }
            }
        }, 600);
    }


    private void releaseTimers() {
        // Clears the shared lesson state and stops all three timers, then marks the instance as
        // gone for the chat keyboard's check.
        onlineState.cleanVariable();
        if (lessonCountdownUiHandler != null && waitCountdownRunnable != null)
            lessonCountdownUiHandler.removeCallbacks(waitCountdownRunnable);
        if (lessonCountdownHandler != null && lessonTimerRunnable != null)
            lessonCountdownHandler.removeCallbacks(lessonTimerRunnable);
        if (recordTimerHandler != null && recordTimerRunnable != null)
            recordTimerHandler.removeCallbacks(recordTimerRunnable);
        sInstanceState = -1;
    }

    @Override
    public void onDestroy() {
        // Tears down in order: the canvas and session first, then timers and room callbacks, then
        // recording and local video. The controllers follow, and the room manager instance is
        // destroyed near the end.
        super.onDestroy();

        DebugUtils.d("teaching", "teaching oline onDestroy");
        BaseApplication2.mTimeIntoClassRoom = 0;
        // The canvas bitmaps are freed first, since no more drawing is expected.
        doodleView.recycle();
        SessionCleaner.clear();
        releaseTimers();
        roomManager.resetCallbacks();
        roomManager.stopRecording();
        if (UserInfoHelper.getUserInfo().getRole() == 4 || UserInfoHelper.getUserInfo().getRole() == 1) {
            videoControlPanel.setLocalVideoState(false);
        }
        TeachingController.clearState();
        lessonController.destroy();
        doodleController.release();
        LoginFacade.removeLoginListener();
        // The shared room manager is destroyed, so the next screen's getInstance call builds a
        // fresh one.
        RoomManagerFactory.destroyInstance(context);
        connectProgressHelper.release();
    }

    /**
     * 开始上课
     */
    private void startLesson() {
        // Starts the replay upload task with the first teacher courseware and the script upload
        // service. The server status is set to started only when startTime is still 0.
        new CourseReplyUploadTask()
                .execute(course, onlineState, onlineState.getTeacherCoursewaresUrls().get(0));
        QFDIntentUtil.startScriptFileUploadService(getActivity(), "", ScriptFileUploadService.ACTION_START_UPLOAD);
        if (startTime == 0)
            updateClassStatus3(1);
    }

    /**
     * 更新上课状态
     */
    private void updateClassStatus3(final int curOplStatus) {
        // Status 1 marks the lesson started and status 2 closed. A progress dialog blocks the
        // screen until the request returns.
        showProgessDialog(R.string.processing, R.string.processing, false);
        CourseApiImpl.getInstance().updateClassStatus(course.getCourseId(), curOplStatus,
                new BaseCallBackContext<BaseResp, ResponseT<BaseResp>>(this) {
                    @Override
                    public void onSucceed(ResponseT responseT, Retrofit retrofit) {
                        super.onSucceed(responseT, retrofit);
                        TeachingOneToOneFragment.this.hidenProgessDialog();
                        // On a successful start, the wait countdown is stopped by setting it to
                        // -1, and state "6" is broadcast so every side moves into the lesson.
                        if (curOplStatus == 1) {
                            ReportHelper.reportEvent(ReportEvent.UPDATE_CLASS_STATUS_SUCCESS,
                                    CourseApiImpl.UPDATECLASSSTATUS_SUCCESSED + " 上课");
                            if (onlineState.getTimeBeforeLesson() >= 0L) {
                                onlineState.setTimeBeforeLesson(-1L);
                            }
                            doodleController.sendLessonState("6");
                            showHint(R.string.teaching_class_video_on, true);
                        }
                        // On a successful close, the lesson ends locally and the screen either
                        // finishes or offers the evaluation window. Role 1 also stops recording
                        // and saves the replay data.
                        if (curOplStatus == 2) {
                            ReportHelper.reportEvent(ReportEvent.UPDATE_CLASS_STATUS_SUCCESS,
                                    CourseApiImpl.UPDATECLASSSTATUS_SUCCESSED + " 下课");
                            onlineState.setLessonOn(false);
                            setLessonState(3);
                            DebugUtils.printLogD("lesson", "测试一下");
                            showHint(R.string.teaching_class_over, true);
                            if (finishAfterClose) {
                                activity.finish();
                            } else {
                                showEvaluationWindow();
                            }
                            if (UserInfoHelper.getUserInfo().getRole() == 1) {
                                roomManager.stopRecording();
                                saveReplayData();
                            }
                        }
                    }

                    @Override
                    public void onCodeError(String errorCode, String msg) {
                        super.onCodeError(errorCode, msg);
                        TeachingOneToOneFragment.this.hidenProgessDialog();
                        // A failed start offers a retry, which only runs if startTime is still 0.
                        if (curOplStatus == 1) {
                            ReportHelper.reportEvent(ReportEvent.UPDATE_CLASS_STATUS_FAILED,
                                    CourseApiImpl.UPDATECLASSSTATUS_FAILED + " 上课");
                            ReportHelper.reportCaughtExceptionWithAgora(new Throwable(CourseApiImpl.UPDATECLASSSTATUS_FAILED
                                    + " 上课"), ReportHelper.getEventIdTwelve());
                            AlertDialogUtil.showAlertDialog(activity, 0, R.string.start_lesson_failed_hint,
                                    R.string.cancle, R.string.retry, null, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (startTime == 0L) {
                                                updateClassStatus3(1);
                                            }
                                        }
                                    });
                        }
                        // A failed close still ends the lesson locally, the same way as a success,
                        // but does not stop recording or save the replay.
                        if (curOplStatus == 2) {
                            ReportHelper.reportEvent(ReportEvent.UPDATE_CLASS_STATUS_FAILED,
                                    CourseApiImpl.UPDATECLASSSTATUS_FAILED + " 下课");
                            ReportHelper.reportCaughtExceptionWithAgora(new Throwable(CourseApiImpl.UPDATECLASSSTATUS_FAILED
                                    + " 下课"), ReportHelper.getEventIdTwelve());
                            onlineState.setLessonOn(false);
                            setLessonState(3);
                            showHint(R.string.teaching_class_over, true);
                            if (finishAfterClose) {
                                activity.finish();
                            } else {
                                showEvaluationWindow();
                            }
                        }
                    }
                });
    }


    private void closeLesson() {
        // Only broadcasts state "2". The status update runs from recvLessonState when that state
        // comes back, for role 1.
        doodleController.sendLessonState("2");
    }

    /**
     * 保存回放数据
     */
    private void saveReplayData() {
        // Logs a course event and saves the replay data held in onlineState for this course.
        ReportHelper.reportCourseEvent(null, ReportEvent.SAVE_REPLAY_DATA,
                course.getCourseId(), "下课后，回放数据入库", true);
        replayDataSaver.saveReplay(onlineState, course);
    }

    private void jumpToPage(int page) {
        // Selects the page locally, then asks the doodle controller to request that page with the
        // jump flag set.
        selectPageAction(page);
        doodleController.requestPage(page, true);
    }

    private void loadCourseWares() {
        // onlineState loads this course's coursewares and reports back through onCoursewaresLoaded
        // or onCoursewaresLoadFailed.
        onlineState.getCourseWares(activity, this, course);
    }

    /**
     * Saves replay data when role 1 leaves early or closes the lesson.
     */
    private ReplayDataPresenter replayDataSaver;

    private void leaveClassroom() {
        // Reports the time from entry to leaving, for example 1200000 ms for 20 minutes. The
        // activity is finished straight away, without waiting for the reply, and hostFragment is
        // the callback context.
        long leaveTime = System.currentTimeMillis();
        int updateDuration = (int) (leaveTime - sysTime);
        CourseApiImpl.getInstance().updateClassStatistics(course.getCourseId(),
                sysTime, leaveTime, updateDuration, new BaseCallBackContext<BaseResp, ResponseT<BaseResp>>(hostFragment) {
                    @Override
                    public void onSucceed(ResponseT responseT, Retrofit retrofit) {
                        super.onSucceed(responseT, retrofit);
                    }

                    @Override
                    public void onCodeError(String errorCode, String msg) {
                        super.onCodeError(errorCode, msg);
                    }
                });
        activity.finish();
    }

    private void updateClassStatistics3(long classBeginTime, long classEndTime, final int updateDuration) {
        // Called with the entry time, an end time of 0 and a duration of 0 when the room is
        // joined.
        CourseApiImpl.getInstance().updateClassStatistics(course.getCourseId(),
                classBeginTime, classEndTime, updateDuration, new BaseCallBackContext<BaseResp, ResponseT<BaseResp>>(this) {
                    @Override
                    public void onSucceed(ResponseT responseT, Retrofit retrofit) {
                        super.onSucceed(responseT, retrofit);
                    }

                    @Override
                    public void onCodeError(String errorCode, String msg) {
                        super.onCodeError(errorCode, msg);
                    }
                });
    }

    /**
     * Created in onCreateView; pen samples are posted to it.
     */
    private Handler penHandler;

    private void initAfterConnect() {
        // Runs once the coursewares and last page are ready. It adds the page listeners, registers
        // the doodle listener and joins the classroom.
        setListener();
        doodleController.registerListener();
        joinClassroom();
    }

    private void joinClassroom() {
        // With no classroom id from the intent, the entry fails with the problem state and no join
        // is attempted.
        if (onlineState.getClassroomId() != null && onlineState.getClassroomId().length() != 0) {
            lessonController.joinClassroom(onlineState.getClassroomId());
        } else {
            connectProgressHelper.showState(ClassroomEnterView.EnterState.conf_problem);
        }
    }

    private void redrawPage(int oldPage, int curPage) {
        // Draws the page only on the first selection or when the page changed, the same rule
        // loadPageIfChanged uses.
        if (onlineState.ismFirstSelectPage() || oldPage != curPage) {
            showDraftPicture(curPage, doodleView.getWidth(),
                    doodleView.getHeight(), course.getCourseId());
        }
    }

    private void showDraftPicture(final int selectPage, final int width, final int height, final String courseId) {
        // Uses the cached drawing for the page when one exists. The cache key is the course id and
        // the page, for example "c1_4".
        if (flipEnabled) {
            final long startTime = System.currentTimeMillis();
            flipEnabled = false;
            DebugUtils.d("teaching", "ShowDraftPictureData time:" + (System.currentTimeMillis() - startTime));
            // With a cached bitmap, a pool thread posts it as message 3, and PageHandler applies
            // it on the UI thread. Removing message 3 first drops an older cached bitmap that has
            // not been drawn yet.
            final Bitmap draftBitmap = ImageUtil.getBitmapFromImageCache(courseId + "_" + String.valueOf(selectPage));
            if (draftBitmap != null) {
                ThreadPoolManager.postLongTask(new ThreadPoolTask("ShowDraftPictureData") {
                    @Override
                    public void doTask(Object parameter) {
                        pageHandler.removeMessages(3);
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = draftBitmap;
                        pageHandler.sendMessageDelayed(msg, 0);
                        DebugUtils.d("teaching", "ShowDraftPictureData time:" + (System.currentTimeMillis() - startTime));
                    }
                });

            } else {
                // With nothing cached, the doodle controller loads the page instead.
                doodleController.loadPage(selectPage, true);
            }
            flipEnabled = true;
        }
    }

    /**
     * 设置课程状态
     */
    private void setLessonState(int lessonState) {
        // Keeps onlineState and the side bar's lesson button in step. onClick reads the state back
        // to choose between start and close.
        onlineState.setCurrentLessonState(lessonState);
        sideBarController.setLessonState(lessonState);
    }

    private void showEvaluationWindow() {
        // Removes any earlier overlay before adding a new full-screen one.
        mainLayout.removeView(afterLessonView);
        afterLessonView = context.getLayoutInflater().inflate(R.layout.teaching_one_2_one_after_lesson_layout, null);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.tvAfterClassWindowClose) {
                } else if (id == R.id.tvWriteEvaluation) {
                    DialogFragment dialog = FragmentUtil.getDialogFragment("cn.teltaren.qfd.evaluation.pad.fragment.TeacherEvaluationFragment");
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isDetail", false);
                    bundle.putParcelable("courseBean", course);
                    dialog.setArguments(bundle);
                    dialog.show(getFragmentManager(),"cn.teltaren.qfd.evaluation.pad.fragment.TeacherEvaluationFragment");
                }
                // Any click on the overlay's buttons or the main layout closes it. Only the write
                // button also opens the teacher evaluation dialog.
                mainLayout.removeView(afterLessonView);
            }
        };
        // The main layout gets the same listener, so tapping outside also closes the overlay.
        mainLayout.setOnClickListener(clickListener);
        afterLessonView.findViewById(R.id.tvWriteEvaluation).setOnClickListener(clickListener);
        afterLessonView.findViewById(R.id.tvAfterClassWindowClose).setOnClickListener(clickListener);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mainLayout.addView(afterLessonView, layoutParams);
    }

    /**
     * 展示接收图片确认UI
     *
     * @param fileName      文件类型
     * @param imageUrl      图片地址
     * @param senderAccount 发送者
     */
    private void showImageConfirmDialog(final String fileName, final String imageUrl, final String senderAccount) {
        // Replaces any earlier confirm overlay. Accepting syncs the picture with the server and
        // sends result "9"; cancel or close sends "10". Both remove the overlay.
        if (sendImageConfirmView != null) {
            mainLayout.removeView(sendImageConfirmView);
        }
        sendImageConfirmView = context.getLayoutInflater().inflate(R.layout.teaching_one_2_one_send_image_confirm_layout, null);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.tv_recieve) {
                    if (!BtnClickUtils.isFastDoubleClick2()) {
                        // Double taps are ignored. The overlay stays open until the server accepts
                        // the URL, and on failure it stays open.
                        CourseApiImpl.getInstance().syncPicUrl(course.getCourseId(), imageUrl,
                                new BaseCallBackContext<SyncPicUrlResp, ResponseT<SyncPicUrlResp>>(TeachingOneToOneFragment.this) {
                                    @Override
                                    public void onSucceed(ResponseT<SyncPicUrlResp> responseT, Retrofit retrofit) {
                                        super.onSucceed(responseT, retrofit);
                                        SyncPicUrlResp data = responseT.getBizData();
                                        CoursePictureBean bean = new CoursePictureBean();
                                        bean.setCourseid(course.getCourseId());
                                        bean.setLocalurl(imageUrl);
                                        bean.setWeburl(imageUrl);
                                        // The new picture's page and key are the picture count
                                        // before it is added, so with 3 pictures it becomes key 3.
                                        bean.setPage(onlineState.getPictureCoursewaresUrls().size());
                                        insertCoursePicture(bean);
                                        onlineState.getCoursePictureList()
                                                .put(onlineState.getPictureCoursewaresUrls().size(), bean);
                                        onlineState.getPictureCoursewaresWebUrls()
                                                .put(onlineState.getPictureCoursewaresUrls().size(), imageUrl);
                                        // Global page = server picture count + assistant + teacher
                                        // + draft pages - 1. With 4 pictures and 2 + 5 + 1 other
                                        // pages, this gives 11.
                                        int page = data.getPicCount() + onlineState.getAssistantCoursewaresUrls().size()
                                                + onlineState.getTeacherCoursewaresUrls().size()
                                                + onlineState.getDraftUrls().size() - 1;
                                        // Shows the picture as a page locally before the result is
                                        // sent, so the sender is told the same page index.
                                        recvStudentImage(fileName, imageUrl, page);
                                        doodleController.sendImageConfirmResult("9", imageUrl, page, senderAccount);
                                        onlineState.setPicLocalUrl(null);
                                        mainLayout.removeView(sendImageConfirmView);
                                    }

                                    @Override
                                    public void onCodeError(String errorCode, String msg) {
                                        super.onCodeError(errorCode, msg);
                                    }
                                });
                    }
                } else if ((id == R.id.tv_cancel || id == R.id.tv_close_pop) && !BtnClickUtils.isFastDoubleClick2()) {
                    // The "10" result carries no URL and page 0.
                    doodleController.sendImageConfirmResult("10", null, 0, senderAccount);
                    mainLayout.removeView(sendImageConfirmView);
                }
            }
        };
        // The listener's id checks match nothing in the main layout, so taps outside the overlay
        // do nothing.
        mainLayout.setOnClickListener(clickListener);
        sendImageConfirmView.findViewById(R.id.tv_close_pop).setOnClickListener(clickListener);
        sendImageConfirmView.findViewById(R.id.tv_recieve).setOnClickListener(clickListener);
        TextView cancelView = (TextView) sendImageConfirmView.findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(clickListener);
        // Tints the cancel button's background with the divider gray color.
        cancelView.setBackgroundDrawable(new DrawableColorChange(context)
                .changeColorByColor(Integer.valueOf(R.drawable.teaching_button_background_drawable),
                        Integer.valueOf(getResources().getColor(R.color.divider_gray))));
        ImageLoaderTools.displayImage(imageUrl, (ImageView) sendImageConfirmView.findViewById(R.id.iv_conf_img),
                R.drawable.default_small_image);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The hint text depends on the sender's role: 3 and 4 have their own text, and other roles
        // keep the layout's default.
        int senderRole = StringUtils.getRoleBySignalAccount(senderAccount);
        TextView tipsView = (TextView) sendImageConfirmView.findViewById(R.id.tv_conf_tips);
        if (senderRole == 3) {
            tipsView.setText(R.string.receive_img_from_assistant_tips);
        } else if (senderRole == 4) {
            tipsView.setText(R.string.receive_img_from_student_tips);
        }
        mainLayout.addView(sendImageConfirmView, layoutParams);
    }

    private void startCountdown() {
        // Seconds until the room closes, 30 minutes after the scheduled end. An end 10 minutes
        // ahead gives (600000 + 1800000) / 1000 = 2400.
        remainSeconds = (course.getEndTime() + 1000 * 30 * 60 - sysTime) / 1000;
        lessonCountdownHandler.post(lessonTimerRunnable);
    }

    Runnable recordTimerRunnable = new Runnable() {
        @Override
        public void run() {
            // Ticks every second until isClassOver becomes true.
            if (!isClassOver) {
                recordTimerHandler.sendEmptyMessage(1);
                recordTimerHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Sets isClassOver once the lesson is on and sysTime plus the elapsed time passes the
     * scheduled end. The check is skipped while paused, but the elapsed time keeps growing.
     */
    private Handler recordTimerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                elapsedMillis += 1000;
                if (!isPaused) {
                    if (onlineState.isLessonOn() && (elapsedMillis + sysTime > course.getEndTime()) && !isClassOver) {
                        isClassOver = true;
                    }
                }
            }
        }
    };

    /**
     * 结束录屏
     */
    private void stopRecordVideo() {
        // Stops the doodle video recording on a pool thread.
        ThreadPoolManager.postShortTask(new ThreadPoolTask("stopRecordDoodleVideo") {
            @Override
            public void doTask(Object parameter) {
                doodleController.stopRecordVideo(0);
            }
        });
    }


    /**
     * 启动定时器
     */
    private boolean isClassOver = false;

    /**
     * Started for role 1 on join. isClassOver, set by this timer, changes what leaving during a
     * lesson does in onClick.
     */
    private void startRecordTimer() {
        recordTimerHandler.post(recordTimerRunnable);
    }

    private void sendDoodleSnapshot(Bitmap bitmap, int curPage, int selectPage, String courseId) {
        // Snapshots are sent only while a lesson is on. They are tagged with curPage, the page
        // being left.
        if (onlineState.isLessonOn()) {
            doodleController.sendBitmap(bitmap, curPage, "teachingOneToMany/" + course.getCourseId() + "/", courseId);
        }
    }

    private void insertCoursePicture(final CoursePictureBean bean) {
        // Database writes run on a pool thread so the UI thread is not blocked.
        ThreadPoolManager.postShortTask(new ThreadPoolTask("insertCoursePicture") {
            @Override
            public void doTask(Object parameter) {
                onlineState.getCoursePictureDbHelper().insert(bean);
            }
        });
    }

    private void insertLastPage(final int page) {
        // Only role 1 saves its last page, on a pool thread.
        if (UserInfoHelper.getUserInfo().getRole() == 1) {
            ThreadPoolManager.postShortTask(new ThreadPoolTask("insertLastPage") {
                @Override
                public void doTask(Object parameter) {
                    LastPageBean bean = new LastPageBean();
                    bean.setCourseid(course.getCourseId());
                    bean.setPageid(page);
                    onlineState.getLastPageDbHelper().insert(bean);
                }
            });
        }
    }

    private void connectRoom() {
        // Shows the entry view and starts the login only if the network and microphone checks
        // pass. Otherwise the entry view is left showing.
        connectProgressHelper.show();
        if (connectProgressHelper.checkNetwork(context) && connectProgressHelper.checkMicPermission(context)) {
            connectProgressHelper.setMaxProgress(25);
            connectProgressHelper.setStepText(ClassroomEnterView.LoadingStep.one);
            LoginFacade.login(course.getCourseId(), context);
        }
    }

    @Override
    public void loginOk() {
        // Moves the progress bar to 50 and continues the chain in initData.
        connectProgressHelper.setMaxProgress(50);
        connectProgressHelper.setStepText(ClassroomEnterView.LoadingStep.two);
        initData();
    }

    @Override
    public void loginDidFail() {
        // Login failure ends entry in the problem state.
        connectProgressHelper.showState(ClassroomEnterView.EnterState.conf_problem);
    }

    @Override
    public void logoutOk() {
    }

    @Override
    public void logouted() {
    }

    @Override
    public void authRequire(String account, String reason) {
    }

    @Override
    public void onJoinSuccess() {
        // Joining fills the progress bar and restores the lesson state from the server times.
        // Roles 1 and 4 rebind the remote video first.
        connectProgressHelper.setMaxProgress(100);
        int role = UserInfoHelper.getUserInfo().getRole();
        if (role == 4 || role == 1) {
            videoControlPanel.refreshRemoteBinding();
        }
        showHint(R.string.join_ok, true);
        restoreLessonState();
        if (UserInfoHelper.getUserInfo().getRole() == 3) {
            sideBarController.updateAssistantIcon(0);
        }
        toolbarController.showStudentWaiting();
        toolBarController.showToolbar();
        sideBarController.refreshParticipants();
        sideBarController.syncAudioState();
        // Only role 1 sets up item clicks for the courseware preview.
        if (UserInfoHelper.getUserInfo().getRole() == 1) {
            CoursewarePreviewHelper.setupItemClick(context, mainLayout, null);
        }
    }

    @Override
    public void onAssistantStatusChanged(int status, int extra) {
        // Status 0 with extra 0 shows the assistant-entered hint. Every status updates the
        // assistant's visibility and the participant list.
        if (status == 0 && extra == 0) {
            showHintText("辅导员进入课室", true);
        }
        TeachingOneToOnePanel.setAssistantVisibility(status);
        sideBarController.refreshParticipants();
    }

    @Override
    public void onMemberStateChanged(int state, int value) {
        // Passes the member's state and value to the side bar's voice icon.
        sideBarController.updateVoiceIcon(state, value);
    }

    private void initChatKeyboard() {
        // Sets up the keyboard callbacks and throttling. Send and face selection both go through
        // sendChatMessage, and the send button is gray while the box is empty.
        chatSendClickUtils = new ChatSendClickUtils();
        chatKeyboard.setOnOperationListener(new OnOperationListener() {
            @Override
            public void onShow() {
                chatKeyboard.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHide() {
                // Hiding only touches the views while this instance is live.
                if (sInstanceState == 0) {
                    chatKeyboard.hideKeyboard(getActivity());
                    chatKeyboard.hideLayout();
                    chatKeyboard.setVisibility(View.INVISIBLE);
                    DebugUtils.printLogD("chat", "call back ui ,box INVISIBLE");
                }
            }

            @Override
            public void send(String content) {
                // After sending, the panel and the soft keyboard are both closed.
                sendChatMessage();
                chatKeyboard.hideLayout();
                chatKeyboard.hideKeyboard(getActivity());
            }

            @Override
            public void selectedFunFace(Faceicon faceicon) {
                // A face selection sends whatever text is in the box, through the same checks as
                // the send button.
                sendChatMessage();
            }

            @Override
            public void selectedEmojicon(Emojicon emojicon) {
                chatKeyboard.getEditTextBox().append(emojicon.getEmoji());
            }

            @Override
            public void selectedBackSpace(Emojicon emojicon) {
                EmojiconUtil.backspace(chatKeyboard.getEditTextBox());
            }

            @Override
            public void selectedFunction(int index) {
            }

            @Override
            public void onTextLengthChanged(int length) {
                // The send button looks disabled at length 0, but it still works and shows the
                // empty-text hint.
                if (length == 0) {
                    chatKeyboard.getSendBtn().setBackgroundResource(R.drawable.rectangle_d6d9d9_bg);
                } else {
                    chatKeyboard.getSendBtn()
                            .setBackgroundResource(R.drawable.public_button_background_orange_not_border);
                }
            }
        });
        List<String> faceList = new ArrayList<>();
        File faceDir = new File("");
        if (faceDir.isDirectory()) {
            for (File file : faceDir.listFiles()) {
                if (!file.isHidden()) {
                    faceList.add(file.getAbsolutePath());
                }
            }
        }
        chatKeyboard.setFaceData(faceList);
    }

    private void showMessage(MessageBean messageBean) {
        // The row view may be null, and then the message is skipped. Otherwise it is added with
        // the message time.
        View messageView = CoursewarePreviewHelper.createChatItemView(context, messageBean);
        if (messageView != null) {
            msgQuenView.addNewView(messageView, messageBean.getDt());
        }
    }

    @Override
    public boolean onBackPressed() {
        // The side bar decides whether back is consumed.
        return sideBarController.performBackClick();
    }

    public void showChatInput() {
        // The box is made focusable and focused first. The soft keyboard opens 50 ms later, and
        // the box is then brought in front of the canvas.
        chatKeyboard.setVisibility(View.VISIBLE);
        chatKeyboard.getEditTextBox().setFocusable(true);
        chatKeyboard.getEditTextBox().setFocusableInTouchMode(true);
        chatKeyboard.getEditTextBox().requestFocus();
        chatKeyboard.postDelayed(new Runnable() {
            @Override
            public void run() {
                chatKeyboard.showKeyboard(getActivity());
                chatKeyboard.bringToFront();
            }
        }, 50L);
    }

    /**
     * Created in onCreateView. It delivers the queued flip (0) and the cached page bitmap (1 in
     * name only, as message 3) on the UI thread.
     */
    private PageHandler pageHandler;

    /**
     * Message 0 jumps to the queued page; for role 4 it first reveals the pager with its touch
     * blocker. Message 3 sets the cached bitmap as the page background, resets the view and
     * redraws it.
     */
    private class PageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int type = msg.what;
            switch (type) {
                case 0:
                    int pageIndex = (Integer) msg.obj;

                    // Role 4's pager becomes visible on the first flip here if the lesson start
                    // has not already shown it.
                    if (UserInfoHelper.getUserInfo().getRole() == 4 &&
                            coursePager.getVisibility() != View.VISIBLE) {
                        coursePager.setVisibility(View.VISIBLE);
                        coursePager.installTouchBlocker();
                    }
                    // jumpToPage resets pendingPage to -2 once the page loads.
                    jumpToPage(pageIndex);
                    break;
                case 3:
                    // The page background is swapped before the reset and redraw, so strokes are
                    // drawn over the new page.
                    Bitmap bg = (Bitmap) msg.obj;
                    doodleView.setTeacherGraphBitmap(bg);
                    doodleView.reset();
                    doodleView.redraw();
                    break;
            }
        }
    }

    /**
     * View references found in initView. Several of them are only found, never used.
     */
    private TextView returnButton, draftTextView, startLessonTimeView, clockView, hinterView, praiseView, nameTopView;
    private MessagQuenView msgQuenView;
    private RelativeLayout msgQuenViewLayout;
    private KJChatKeyboard chatKeyboard;
    private View afterLessonView, sendImageConfirmView;


    /**
     * Removed and added again around the picture rebind in showCoursewareType.
     */
    private TeachingOtmPadOnPageChangeListener pageChangeListener;

    @Override
    public void onCoursewaresLoaded() {
        // Binds the preview panel, hands all courseware URLs to the doodle controller and asks for
        // the saved last page, which arrives in onLastPageQueried.
        previewDrawerView.bindData(onlineState);
        doodleController.saveMap(onlineState.getAllCoursewaresUrls());
        onlineState.queryLastPage(course.getCourseId());
    }

    @Override
    public void onCoursewaresLoadFailed() {
        // A load failure ends entry with the courseware error state.
        connectProgressHelper.showState(ClassroomEnterView.EnterState.coursewares_error);
    }

    /**
     * True while coursewares are loaded again after the room was already set up, so the room is
     * not set up a second time.
     */
    private boolean reloadingCoursewares = false;

    @Override
    public void onLastPageQueried(int totalPage) {
        // A reload in a room that is already set up skips initAfterConnect. The flag is always
        // cleared, so the next load runs the full path.
        if (!reloadingCoursewares) {
            initAfterConnect();
        }
        reloadingCoursewares = false;
    }

    private HackyViewPager coursePager;
    /**
     * Course from the intent, or an empty bean when there is none. Its id keys the cache paths,
     * server calls and database rows.
     */
    private Course1V1Bean course;
    /**
     * Set in onAttach and used for intents, dialogs and finishing.
     */
    private Activity activity;
    private View toolsLayout, sideBarLayout, matchParentView;
    private RelativeLayout snapLayout;
    private Uploader uploader;
    private RelativeLayout teachingAreaLayout;
    private DoodleView doodleView;
    private TeachingToolbar toolBarController;
    private final int initialType = 0;
    private final int initialCount = 3;
    private CoursewarePreviewPanel previewDrawerView;
    /**
     * Shared lesson state (pages, selections, courseware maps, lesson flags, database helpers),
     * passed to the presenters and panels, so changes here are seen by them.
     */
    private OlineBean onlineState = new OlineBean();
    private ChatSendClickUtils chatSendClickUtils;

    /**
     * Pixel sizes set in onCreate and onCreateView. adjustCanvasLayout and initView read them.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int statusBarHeight = 0;
    private int navigationBarHeight = 0;
    private int toolBarHeight = 0;
    private int toolBarWidth = 0;
    private int sideBarWidth = 0;

}

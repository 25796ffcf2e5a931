/*
 * Runs a phone-screen one-to-one classroom: it signs in, loads class times and coursewares, joins
 * a conference, and then turns page selections, doodle touches, pen points, chat, mute commands,
 * remote video and lesson-state events into view changes. Startup is a callback chain:
 * joinConference, loginOk, initData, loadClassTime, loadCoursewares, initDraftCoursewares,
 * initPictureCoursewares, setupRoom and enterClassroom, then onConfJoined and finally
 * onProgressFinished once the loading view completes. mOnlineStatus is the state shared with the
 * presenter, side bar and waiting view. It holds one page-keyed map of every URL, with assistant,
 * teacher, draft and picture pages placed in that order, plus a map per type. Pen points are
 * turned into synthetic MotionEvents and fed through the same onTouch as finger input. Several
 * main-thread Handlers drive the countdowns, the delayed hiding of the title and delayed draw
 * enabling.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.adapter.PreViewListAdapter;
import cn.teltaren.android.qtapplib.agora.controller.MediaController;
import cn.teltaren.android.qtapplib.agora.delegate.AgoraConfDelegate;
import cn.teltaren.android.qtapplib.bean.ConfUserUri;
import cn.teltaren.android.qtapplib.bean.Faceicon;
import cn.teltaren.android.qtapplib.bean.ImageBean;
import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.android.qtapplib.bean.MuteVideoBean;
import cn.teltaren.android.qtapplib.bean.OlineBean;
import cn.teltaren.android.qtapplib.bean.TeachingData.ConfImageConfirmData;
import cn.teltaren.android.qtapplib.bean.VolumnBean;
import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.bean.course1v1.DataRepoBean;
import cn.teltaren.android.qtapplib.bean.schedule.MuteListBean;
import cn.teltaren.android.qtapplib.chat.ChatManager;
import cn.teltaren.android.qtapplib.chat.NoticeManager;
import cn.teltaren.android.qtapplib.datamanager.CoursePictureDbHelper;
import cn.teltaren.android.qtapplib.datamanager.LastPageDbHelper;
import cn.teltaren.android.qtapplib.datamanager.MsgDbHelper;
import cn.teltaren.android.qtapplib.download.CoursewareDownloader;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.HttpHandler;
import cn.teltaren.android.qtapplib.http.api.ApiCallBackInterface;
import cn.teltaren.android.qtapplib.http.api.Course1V1ApiImpl;
import cn.teltaren.android.qtapplib.http.api.impl.CourseApiImpl;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Coursewares;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Coursewares1V1Resp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.ClasstimeResp;
import cn.teltaren.android.qtapplib.http.api.response.upDownload.UploadFileResp;
import cn.teltaren.android.qtapplib.http.upDownLoad.Uploader;
import cn.teltaren.android.qtapplib.justalk.DoodleDefaults;
import cn.teltaren.android.qtapplib.justalk.ParticipantModel;
import cn.teltaren.android.qtapplib.justalk.doodle.view.DoodleView;
import cn.teltaren.android.qtapplib.model.CommonReports;
import cn.teltaren.android.qtapplib.model.HomePageModel;
import cn.teltaren.android.qtapplib.model.ConfCallback;
import cn.teltaren.android.qtapplib.model.UserUriCallback;
import cn.teltaren.android.qtapplib.model.doodle.DoodleCallbacks;
import cn.teltaren.android.qtapplib.model.repo.DataRepo;
import cn.teltaren.android.qtapplib.model.repo.DataRepoFactory;
import cn.teltaren.android.qtapplib.presenter.DoodleDelegatePresenter;
import cn.teltaren.android.qtapplib.presenter.LoginFacade;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.report.qfdReport.ReportEvent;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.ui.base.BaseConnectPenServiceFragment;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.ChatSendClickUtils;
import cn.teltaren.android.qtapplib.utils.DateUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.ScreenUtils;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.AppConstants;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.android.qtapplib.utils.sp.AccountPreferences;
import cn.teltaren.android.qtapplib.view.MessagQuenView;
import cn.teltaren.android.qtapplib.view.SelectPicPopupWindow;
import cn.teltaren.android.qtapplib.widget.Emojicon;
import cn.teltaren.android.qtapplib.widget.EmojiconEditHelper;
import cn.teltaren.android.qtapplib.widget.EmojiconPanelListener;
import cn.teltaren.android.qtapplib.widget.KJChatKeyboard;
import cn.teltaren.qfd.teaching.TeachingResources;
import cn.teltaren.qfd.teaching.activity.TeachMainActivity;
import cn.teltaren.qfd.teaching.activity.TeachingOneToManyMemberPhoneActivity;
import cn.teltaren.qfd.teaching.adapter.CourseViewPagerAdapter;
import cn.teltaren.qfd.teaching.controller.TeachingController;
import cn.teltaren.qfd.teaching.course.CourseInfo;
import cn.teltaren.qfd.teaching.listener.TeachingOtmPhoneOnPageChangeListener;
import cn.teltaren.qfd.teaching.message.MessageCallbacks;
import cn.teltaren.qfd.teaching.message.MessageController;
import cn.teltaren.qfd.teaching.utils.CoursewarePreviewHelper;
import cn.teltaren.qfd.teaching.view.CameraVideoView;
import cn.teltaren.qfd.teaching.view.ChatLandscapeController;
import cn.teltaren.qfd.teaching.view.ClassroomEnterView;
import cn.teltaren.qfd.teaching.view.CourseWaitingView;
import cn.teltaren.qfd.teaching.view.GuideOverlay;
import cn.teltaren.qfd.teaching.view.HackyViewPager;
import cn.teltaren.qfd.teaching.view.SideBarPhoneView;
import cn.teltaren.qfd.teaching.view.TeachingOtoToolsController;
import cn.robotpen.model.DevicePoint;
import cn.robotpen.pen.IRemoteRobotServiceCallback;
import cn.robotpen.pen.callback.RemoteCallback;
import cn.thinkjoy.common.protocol.ResponseT;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

import retrofit.Retrofit;

/**
 * Implements the chat, notice, doodle, conference, user-uri, message and loading callbacks itself,
 * so events from DataRepo, the controllers and ClassroomEnterView all arrive on this one object
 * and share its fields and mOnlineStatus.
 */
public class TeachingOneToOnePhoneFragment extends BaseConnectPenServiceFragment implements View.OnClickListener, View.OnTouchListener,
        ChatManager.Callback, NoticeManager.Callback, DoodleCallbacks.Listener, ConfCallback, UserUriCallback,
        BaseFragment.CommonInitMethod, MessageCallbacks.Listener, ClassroomEnterView.LoadingCallback {
    /**
     * Lesson states handed to updateLessonState: checkLessonState chooses INIT with a countdown,
     * PREPARE once the start time is reached, OVER once an end time exists, and ON while started
     * but not ended, the last only if coursewares are ready.
     */
    private final static int LESSON_STATE_INIT = 0;
    private final static int LESSON_STATE_PREPARE = 1;
    private final static int LESSON_STATE_ON = 2;
    private final static int LESSON_STATE_OVER = 3;

    /**
     * Values stored in the static screenOrientation; onConfigurationChanged compares against them
     * to ignore repeated reports of the same orientation.
     */
    private static final int ORIENTATION_LANDSCAPE = 0;
    private static final int ORIENTATION_PORTRAIT = 1;

    // 课件类型
    private static final int TYPE_TEACHER = 1;
    /**
     * Together with TYPE_TEACHER these are compared with mOnlineStatus.getCurrentType() and
     * cpAdapter.getMode() to choose which URL map the course pager shows.
     */
    private static final int TYPE_ASSISTANT = 2;
    private static final int TYPE_DRAFT = 3;
    private static final int TYPE_PICTURE = 4;

    // 当前屏幕方向：-1 未设置，0 横屏，1 竖屏
    public static int screenOrientation = -1;

    private RelativeLayout mainLayout;
    private RelativeLayout topLayout;
    /**
     * Target of both finger and pen drawing: pen points are scaled to its current size and the
     * synthetic events name it as their view.
     */
    private DoodleView doodleView;

    private Activity mActivity;

    private SideBarPhoneView courseStatusView;
    private ImageView orientationPortraitIcon;
    private TextView landscapeButton;
    public TextView backText;
    private TextView draftText;
    private KJChatKeyboard chatKeyboard;
    /**
     * Created in initChatKeyboard; sendChatMessage asks it whether a send came too soon after the
     * last one, except in DEBUG_MODE.
     */
    private ChatSendClickUtils clickUtils;

    private LinearLayout memberLayout;
    private TextView memberCountText;

    private OrientationEventListener orientationListener;

    private TextView titleText;
    private LinearLayout loadingLayout;
    /**
     * Set by onResume and onPause; while true, onConfigurationChanged does nothing at all and both
     * countdown handlers skip their UI work but keep counting down.
     */
    private boolean paused = false;
    /**
     * Filled from the class-time response in loadClassTime; mSysTime is the server's current time
     * and stands in for "now" in the countdowns and the statistics reports, while mStartTime and
     * mEndTime of zero mean not started and not ended.
     */
    private long mSysTime = 0, mStartTime = 0, mEndTime = 0;
    /**
     * Seconds left before the classroom-closed dialog; set by startCloseCountdown and lowered by
     * one on each closeHandler tick, even while paused.
     */
    private long closeCountdownSeconds = 0;

    /**
     * Chat history in arrival order; onMessagesReceived compares its last entry's receive time
     * with an incoming batch to drop a repeated first message.
     */
    private LinkedList<MessageBean> messages = new LinkedList<>();
    /**
     * Measured once in onCreate while the screen is portrait, so mScreenWidth is the short side
     * and mScreenHeight the long side in every later layout formula.
     */
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    private int mStatusBarHeight = 0;
    private Boolean noticeFlag = false;
    /**
     * Shared classroom state handed to the presenter, side bar and waiting view; page maps, the
     * current page and type, lesson flags and touch state all live here.
     */
    private OlineBean mOnlineStatus = new OlineBean();
    // 0:刚进入1:有聊天信息，2:发送文本信息
    private int chatState = 0;
    /**
     * Muted users keyed by id: loadMuteList fills it with roles from the database, onMuteChanged
     * adds an id with 0 on mute and removes it on unmute.
     */
    private HashMap<String, Integer> muteUsers = new HashMap<>();

    private RelativeLayout courseArea;

    /**
     * Tracks whether videoPanel's main layout is known to be shown; onFirstRemoteVideo clears it
     * and onProgressFinished shows the layout again and sets it back.
     */
    private boolean mainVisible = true;
    /**
     * True between the synthetic DOWN that opens a pen stroke and the UP that closes it, so later
     * route points become MOVEs instead of new DOWNs.
     */
    private boolean strokeActive = false;
    private int moveCounter = 0;
    private boolean penLeft = true;
    private boolean firstRoute = true;               // 第一次产生轨迹
    private long lastTouchTime = 0;
    private float penX = 0, penY = 0, lastPenX = 0, lastPenY = 0; // 用于判断两次笔上报坐标的距离
    /**
     * Set after a stroke is closed by a point that is neither leave nor route, so the lone DOWNs
     * such points would send are held back until suppressHandler clears it 800 ms later.
     */
    private boolean suppressTouch = false;
    /**
     * Only clears suppressTouch; receives the MSG_ONE posted 800 ms after a pen stroke is ended by
     * a non-route point.
     */
    private Handler suppressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_ONE) {
                suppressTouch = false;
            }
        }
    };

    /**
     * Holds the last MotionEvent built from a pen point; each new pen report replaces it before it
     * is handed to onTouch.
     */
    private MotionEvent touchEvent;

    // 测试代码
    int testMsgCount = 0;
    boolean testMsgEnabled = false;

    private final int tickMessage = 1;

    /**
     * Hook used by the pen-service base fragment to get its callback; every pen event handled here
     * comes from createPenCallback.
     */
    @Override
    protected IRemoteRobotServiceCallback.Stub initPenServiceCallback() {
        return createPenCallback();
    }

    /**
     * 笔上报坐标的回调
     */
    protected RemoteCallback createPenCallback() {

        // Only onPenPositionChanged does work; state, sync, firmware, key and error reports are
        // accepted and ignored.
        return new RemoteCallback(getActivity()) {
            @Override
            public void onStateChanged(int state, String message) {
            }

            @Override
            public void onOffLineNoteHeadReceived(String head) {
            }

            @Override
            public void onSyncProgress(String address, int progefix, int size) {
            }

            @Override
            public void onOffLineNoteSyncFinished(String address, byte[] noteData) {
            }

            @Override
            public void onPenServiceError(String error) {
            }

            @Override
            public void onPenPositionChanged(final int x, final int y, final int fp, final int ft, final byte lm) {
                // Posts to mainHandler, built in onCreateView on the main thread, so view sizes
                // are read and onTouch runs on that thread whatever thread reports the point.
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        DevicePoint point = DevicePoint.obtain(x, y, fp, ft, lm);

                        // In horizontal mode with the doodle view's width and height as the
                        // window, getWindowX and getWindowY come back in doodleView's coordinate
                        // space, ready for a MotionEvent.
                        point.setIsHorizontal(true);
                        point.setWindowWidth(doodleView.getWidth());
                        point.setWindowHeight(doodleView.getHeight());
                        penX = point.getWindowX();
                        penY = point.getWindowY();

                        // Points within one scaled line width of the last accepted point are
                        // dropped entirely, leave reports included; lastPenX and lastPenY advance
                        // only when a point passes the check.
                        if (isMovedFarEnough()) {
                            lastPenX = penX;
                            lastPenY = penY;
                            long currTime = SystemClock.uptimeMillis();
                            //-----------如果笔抬起状态-----------------------
                            if (point.isLeave()) {
                                penLeft = true;
                                strokeActive = false;            // 抬笔或离开就将当前笔画结束掉
                                suppressTouch = false;
                                // A leave report always ends any open stroke with an UP, whether
                                // or not a stroke was active.
                                touchEvent = MotionEvent.obtain(currTime, currTime,
                                        MotionEvent.ACTION_UP, penX, penY, 0);
                                TeachingOneToOnePhoneFragment.this.onTouch(doodleView, touchEvent);
                            }
                            //--------- 否则，按下状态------------------------
                            else if (point.isRoute()) {
                                penLeft = false;
                                // 如果没有笔画就开启一个笔画
                                if (!strokeActive) {
                                    firstRoute = true;
                                    strokeActive = true;          // 生成一个笔画
                                    suppressTouch = false;
                                    // First route point of a stroke: a DOWN opens the stroke and
                                    // strokeActive turns every following route point into a MOVE.
                                    touchEvent = MotionEvent.obtain(currTime, currTime,
                                            MotionEvent.ACTION_DOWN, penX, penY, 0);
                                    TeachingOneToOnePhoneFragment.this.onTouch(doodleView, touchEvent);
                                } else {
                                    // Counts MOVEs in the current stroke; it is reset only when a
                                    // stroke is closed by a point that is neither leave nor route.
                                    moveCounter++;
                                    touchEvent = MotionEvent.obtain(currTime, currTime,
                                            MotionEvent.ACTION_MOVE, penX, penY, 0);
                                    TeachingOneToOnePhoneFragment.this.onTouch(doodleView, touchEvent);
                                }
                            } else {
                                if (strokeActive) { // 有未结束的笔画就发送抬起
                                    penLeft = false;
                                    strokeActive = false;
                                    // Closing the stroke here also starts the 800 ms suppression
                                    // window and clears the shared ismovedoodleview flag that
                                    // onTouch sets on moves.
                                    suppressTouch = true;
                                    moveCounter = 0;
                                    AppConstants.ismovedoodleview = false;
                                    touchEvent = MotionEvent.obtain(currTime, currTime,
                                            MotionEvent.ACTION_UP, penX, penY, 0);
                                    TeachingOneToOnePhoneFragment.this.onTouch(doodleView, touchEvent);
                                    suppressHandler.sendEmptyMessageDelayed(MSG_ONE, 800);
                                } else {

                                    // Outside the suppression window, each such point sends a DOWN
                                    // without setting strokeActive, so the next route point still
                                    // opens a stroke of its own.
                                    if (suppressTouch == false) {
                                        touchEvent = MotionEvent.obtain(currTime, currTime,
                                                MotionEvent.ACTION_DOWN, penX, penY, 0);
                                        TeachingOneToOnePhoneFragment.this.onTouch(doodleView, touchEvent);
                                    }
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onRobotKeyEvent(int key) {
            }

            @Override
            public void onUpdateFirmwareFinished() {
            }

            @Override
            public void onUpdateFirmwareProgress(int now, int total) {
            }
        };
    }

    /**
     * 笔上报数据移动距离判断
     */
    private boolean isMovedFarEnough() {
        // Euclidean distance against the line width times the zoom scale; with width 4 and scale
        // 2, a point must be more than 8 px from the last accepted point, so one 6 px away is
        // ignored.
        return Math.sqrt(Math.pow(lastPenX - penX, 2) + Math.pow(lastPenY
                - penY, 2)) > DoodleDefaults.currentLineWidth
                * DoodleDefaults.ZOOM_SCALE;
    }

    /**
     * Only delegates; the Activity overload below is the one that stores mActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * mActivity is read in onCreate for the WindowManager and in readIntentExtras, so both depend
     * on attachment happening first, as the fragment lifecycle ensures.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * 定时一段时间后隐藏标题
     */
    private Handler titleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // MSG_ONE carries backButton and MSG_TWO the tools layout, as set in
            // showTitleTemporarily; both fade the view in msg.obj out and make it INVISIBLE when
            // the fade ends.
            switch (msg.what) {
                case MSG_ONE:
                case MSG_TWO:
                    final View view = (View) msg.obj;
                    // Cancels a fade already running on the view so a new fade starts from the
                    // beginning instead of overlapping.
                    if (view.getAnimation() != null) {
                        view.getAnimation().cancel();
                    }
                    final Animation animation = AnimationUtils.loadAnimation(context, TeachingResources.Anim.anim_alpha_fade_out);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            view.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    view.startAnimation(animation);
                    break;
            }
        }
    };


    /**
     * Created lazily in onConfigurationChanged; hideChatInput and the landscape-only branches of
     * onClick and the keyboard listener dereference it, and landscape is only reached through that
     * method.
     */
    ChatLandscapeController landscapeHelper;


    /**
     * Order matters: readIntentExtras must fill mCourse before the DataRepoBean reads its id, and
     * initView must run before resizeCourseArea, setAdapter and joinConference use the views. The
     * chain that joinConference starts continues in loginOk and onProgressFinished, which use
     * teachingController, mCoursewarePresenter, videoPanel and courseStatusView, all assigned
     * further down.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(TeachingResources.Layout.teaching_oto_phone_fragment_layout, null);
        readIntentExtras();
        dbModel = DataRepoFactory.create(context);
        DataRepoBean b = new DataRepoBean(this.mCourse.getCourseId());
        dbModel.init(context, b);

        mainHandler = new Handler();
        initView(view);
        // Portrait course area spans the full width with height three quarters of it, a 4:3 area;
        // a 1080 px wide screen gives 1080 x 810.
        resizeCourseArea(mScreenWidth * 3 / 4);
        setAdapter();
        initChatKeyboard();
        joinConference();
        messageController = new MessageController(dbModel, this);
        teachingController = new TeachingController(context, dbModel, this);
        mCoursewarePresenter = new DoodleDelegatePresenter(dbModel, doodleView, mOnlineStatus, this, null);

        preClassView = new CourseWaitingView(mainLayout, new CourseInfo().from(mCourse), mOnlineStatus, mCoursewarePresenter);
        videoPanel = new CameraVideoView(getActivity(), mainLayout, teachingController);
        mToolsController = new TeachingOtoToolsController(mainLayout, mCoursewarePresenter, videoPanel, teachingController);

        // Tools stay hidden during loading; onProgressFinished makes them visible again.
        if (mToolsController.getVisibleToolsLayout() != null) {
            mToolsController.getVisibleToolsLayout().setVisibility(View.GONE);
        }
        mToolsController.setExternalClickListener(this);

        backText.setOnClickListener(TeachingOneToOnePhoneFragment.this);

        // Registers this fragment in a static slot on TeachMainActivity so the activity can reach
        // it.
        TeachMainActivity.setCurrentFragment(this);

        uiHandler = new FragmentHandler(this);

        // Created last because updateCourseAreaLandscape passes the side margin to it, which only
        // happens on a later configuration change.
        courseStatusView = new SideBarPhoneView(topLayout, mOnlineStatus, 0);

        return view;
    }

    /**
     * Sets isconfigchange, which makes selectPage delay draw enabling and lets
     * switchCoursewareType rebind an unchanged mode, until onConfJoined clears it. A repeat of the
     * current orientation returns early and skips the super call, and nothing runs while paused.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        AppConstants.isconfigchange = true;
        if (!paused) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏显示全屏
                if (ORIENTATION_LANDSCAPE == screenOrientation) {
                    return;
                }
                screenOrientation = ORIENTATION_LANDSCAPE;
                orientationPortraitIcon.setVisibility(View.GONE);
                // Landscape uses the centred 4:3 area with the side bar in the margins; chat moves
                // to the landscape panel and the bottom input is hidden.
                updateCourseAreaLandscape();
                if (landscapeHelper == null) {
                    landscapeHelper = new ChatLandscapeController(mainLayout, mScreenWidth, mScreenHeight, this);
                }

                hideChatInput();

                landscapeHelper.activatePanel();

                // The course area changed size, so the doodle canvases are rebuilt at the new size
                // after a short delay.
                restartCanvasTask();
                DebugUtils.d("teaching", "onConfigurationChanged ORIENTATION_LANDSCAPE");
            } else {
                if (ORIENTATION_PORTRAIT == screenOrientation) {
                    return;
                }
                // SYSTEM_UI_FLAG_VISIBLE exists from API 16, so older devices skip restoring the
                // system bars.
                if (Build.VERSION.SDK_INT >= 16) {
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
                screenOrientation = ORIENTATION_PORTRAIT;

                orientationPortraitIcon.setVisibility(View.GONE);

                // Back to the portrait 4:3 area; padding is cleared as well as margins, which
                // resizeCourseArea already zeroes.
                resizeCourseArea(mScreenWidth * 3 / 4);
                courseArea.setPadding(0, 0, 0, 0);
                if (landscapeHelper == null) {
                    landscapeHelper = new ChatLandscapeController(mainLayout, mScreenWidth, mScreenHeight, this);
                }
                // In portrait the bottom input is shown and focused with the keyboard, while the
                // landscape panel is turned off below.
                showChatInput();

                landscapeHelper.deactivatePanel();

                restartCanvasTask();

                DebugUtils.d("teaching", "onConfigurationChanged ORIENTATION_PORTRAIT");
            }

            super.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Resizes the course area to the full measured width and the given height with no side
     * margins; only the portrait paths call it.
     */
    private void resizeCourseArea(int courseHeight) {
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) courseArea.getLayoutParams();
        layoutParams.height = courseHeight;
        layoutParams.width = mScreenWidth;
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        DebugUtils.printLogE("h:" + layoutParams.height + " width:" + layoutParams.width);
        courseArea.setLayoutParams(layoutParams);
    }

    public void updateCourseAreaLandscape() {
        // mScreenWidth/mScreenHeight are measured once in onCreate while marked portrait, so here
        // the short side is mScreenWidth. With 1080 x 1920 and a 60 px status bar: width (1080 -
        // 60) * 4 / 3 = 1360 and height 1020.
        final int courseWidth = (mScreenWidth - mStatusBarHeight) * 4 / 3;
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) courseArea.getLayoutParams();

        layoutParams.height = mScreenWidth - mStatusBarHeight;
        layoutParams.width = courseWidth;

        // Centres the area in the long side: with 1080 x 1920 and a 60 px status bar, (1920 -
        // 1360) / 2 gives 280 px on each side, which also becomes the side bar width.
        final int margin = (mScreenHeight - (mScreenWidth - mStatusBarHeight) * 4 / 3) / 2;

        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;

        courseStatusView.setSideBarWidth(margin);
        DebugUtils.printLogE("updateCourseAreaLandspace h:" + layoutParams.height + " width:" + layoutParams.width + "mScreenHeight = " + mScreenHeight);
        courseArea.setLayoutParams(layoutParams);
    }

    /**
     * Same landscape size as updateCourseAreaLandscape, but with zero side margins and without
     * changing the side bar width.
     */
    public void resetCourseAreaLandscape() {
        final int courseWidth = (mScreenWidth - mStatusBarHeight) * 4 / 3;
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) courseArea.getLayoutParams();

        layoutParams.height = mScreenWidth - mStatusBarHeight;
        layoutParams.width = courseWidth;
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        DebugUtils.printLogE("updateCourseAreaLandspace h:" + layoutParams.height + " width:" + layoutParams.width + "mScreenHeight = " + mScreenHeight);
        courseArea.setLayoutParams(layoutParams);
    }

    /**
     * What-codes reused by suppressHandler, titleHandler, countdownHandler, closeHandler and
     * FragmentHandler; each handler reads only its own messages, so the shared values never
     * collide.
     */
    private static final int MSG_ONE = 1;
    private static final int MSG_TWO = 2;

    // 从父亲那里获得的数据
    private Course1V1Bean mCourse;

    // 主线程的handler
    private Handler mainHandler;

    // 课程控制器对象
    private TeachingController teachingController;

    // 消息控制器
    private MessageController messageController;

    // 数据中心
    private DataRepo dbModel;

    /**
     * Bridges doodle data and courseware pages: it receives touch events, enables or disables
     * drawing per page, sends attributes and text messages, and saves the URL map.
     */
    private DoodleDelegatePresenter mCoursewarePresenter;

    // 上课前的课程等待界面
    private CourseWaitingView preClassView;

    // 控制摄像头和麦克风的开关
    private TeachingOtoToolsController mToolsController;

    /**
     * Loading screen fed the step progress 25, 50, 85 and 100 through the startup chain; it calls
     * onProgressFinished when done and is also used to show conference or courseware errors.
     */
    private ClassroomEnterView connectStatusView;

    private Button backButton;
    // 课程资料view
    private HackyViewPager coursePager;
    /**
     * Single adapter for every courseware type; its mode always equals the type whose URL map it
     * was last given in switchCoursewareType.
     */
    private CourseViewPagerAdapter cpAdapter;

    // 图片上传或者是拍照上传的popup
    private SelectPicPopupWindow picPopupWindow;

    private Uploader uploader;

    private HomePageModel homePageModel;

    // 消息队列界面
    private MessagQuenView messageQuenView;
    private RelativeLayout messageQuenLayout;
    /**
     * Picked or captured image waiting for the conference; read and written only under lock
     * together with syncReady so it is uploaded exactly once, either in onActivityResult or in
     * onConfJoined.
     */
    private String mPendingImageUrl;

    private CameraVideoView videoPanel;


    /**
     * Screen size is read once here while the orientation is marked portrait, which is why the
     * landscape formulas treat mScreenWidth as the short side; marking portrait also makes the
     * first portrait configuration report a no-op.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        mScreenWidth = wm.getDefaultDisplay().getWidth();
        mScreenHeight = wm.getDefaultDisplay().getHeight();
        mStatusBarHeight = ScreenUtils.getStatusHeight(getActivity());
        screenOrientation = ORIENTATION_PORTRAIT;
        homePageModel = new HomePageModel(getActivity());
    }

    /**
     * Finds every view, applies the stored whole-class mute, and builds connectStatusView with
     * this fragment as its loading callback; mCourse must already be set because its id is read
     * without a null check.
     */
    @Override
    public void initView(View view) {
        // 页面的各个部分的容器
        mainLayout = (RelativeLayout) view.findViewById(TeachingResources.Id.rlMain);
        topLayout = (RelativeLayout) view.findViewById(TeachingResources.Id.rlMainTop);
        doodleView = (DoodleView) view.findViewById(TeachingResources.Id.dv);
        coursePager = (HackyViewPager) view.findViewById(TeachingResources.Id.dfvpCourse);
        orientationPortraitIcon = (ImageView) view.findViewById(TeachingResources.Id.ivOrientationPortrait);
        landscapeButton = (TextView) view.findViewById(TeachingResources.Id.tvOrientationLandscape);
        backText = (TextView) view.findViewById(TeachingResources.Id.tvBack);
        draftText = (TextView) view.findViewById(TeachingResources.Id.tvDraftText);
        chatKeyboard = (KJChatKeyboard) view.findViewById(TeachingResources.Id.chat_msg_input_box);
        memberLayout = (LinearLayout) view.findViewById(TeachingResources.Id.llMember);
        memberCountText = (TextView) view.findViewById(TeachingResources.Id.tvMemberCount);
        // 初始化课程名字的文本
        titleText = (TextView) view.findViewById(TeachingResources.Id.tvTitle);
        loadingLayout = (LinearLayout) view.findViewById(TeachingResources.Id.llCourseWareLoading);
        courseArea = (RelativeLayout) view.findViewById(TeachingResources.Id.rlCourseArea);


        // 初始化聊天的表情图标
        chatKeyboard.getFaceBtn().setBackgroundResource(TeachingResources.Drawable.icon_face_phone_normal);
        orientationPortraitIcon.setVisibility(View.GONE);
        // 设置课程名字
        if (mCourse != null && mCourse.getTitle() != null) {
            titleText.setText(mCourse.getTitle());
        }

        // 设置禁言
        String isAllMute = AccountPreferences.getInstance().getMuteStatus(mCourse.getCourseId());
        if (null == isAllMute || isAllMute.equals("")) {
            isAllMute = "1";
            AccountPreferences.getInstance().setMuteStatus(mCourse.getCourseId(), 1);
        }
        if (isAllMute.equals("3")) {
            // 设置全班禁言
            chatKeyboard.setMuted(true);
        }
        LoginFacade.setLoginListener(this);
        connectStatusView = new ClassroomEnterView(mActivity, mainLayout.findViewById(TeachingResources.Id.llMainEnterClassRoom), TeachingOneToOnePhoneFragment.this);
        // 返回按钮
        backButton = (Button) view.findViewById(TeachingResources.Id.btnBack);
        // 数据队列界面
        messageQuenView = (MessagQuenView) view.findViewById(TeachingResources.Id.msgQuenView);
        messageQuenLayout = (RelativeLayout) view.findViewById(TeachingResources.Id.msgQuenView_layout);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) messageQuenLayout.getLayoutParams();
        // Message queue height is 0.6 of the short screen side; a 1080 px wide screen gives 648
        // px.
        lp.height = (int) (mScreenWidth * 0.6);
        messageQuenLayout.setLayoutParams(lp);

        // 强制获得焦点
        Button back_this = (Button) view.findViewById(TeachingResources.Id.btnFocus);
        back_this.setFocusable(true);
        back_this.setFocusableInTouchMode(true);
        back_this.requestFocus();
        back_this.requestFocusFromTouch();
    }

    /**
     * Called from loginOk; sets the per-course courseware cache directory and image cache, then
     * starts loadClassTime, whose success leads to courseware loading and classroom entry.
     */
    @Override
    public void initData() {
        // 当前的完成度为85%
        connectStatusView.setMaxProgress(85);
        connectStatusView.setStepText(ClassroomEnterView.LoadingStep.three);

        TeachingConstant.COURSE_WARES_DIR = FileUtil.getAccountCacheImageDir() + "teachingOneToManyCourseWares/" + mCourse.getCourseId() + "/";
        ImageUtil.initImageCache();
        mOnlineStatus.setCoursePictureDbHelper(new CoursePictureDbHelper());
        mOnlineStatus.setLastPageDbHelper(new LastPageDbHelper());
        loadClassTime();
        loadMuteList();

        // Data is loaded before the conference and user-uri callbacks are registered on dbModel.
        dbModel.loadData();
        // 注册回调侦听
        dbModel.setConfCallback((ConfCallback) this);
        dbModel.setUserUriCallback((UserUriCallback) this);
        dbModel.registerCallback(context, this);
    }

    /**
     * The pager adapter starts with no URLs; switchCoursewareType later gives it the map of the
     * current type.
     */
    @Override
    public void setAdapter() {
        // 初始化类别
        mOnlineStatus.setPreViewListAdapter(new PreViewListAdapter(context));
        mOnlineStatus.getPreViewListAdapter().setCourseid(mCourse.getCourseId());
        cpAdapter = new CourseViewPagerAdapter(context, null, doodleView, mScreenWidth, coursePager);

        cpAdapter.setSourceDir(mCourse.getCourseId());
        coursePager.setAdapter(cpAdapter);
    }

    /**
     * Called from setupRoom, so clicks on the canvas, member list, orientation views and back
     * button do nothing until coursewares are ready; tvBack is wired earlier in onCreateView.
     */
    @Override
    public void setListener() {
        doodleView.setOnClickListener(this);
        memberLayout.setOnClickListener(this);
        orientationPortraitIcon.setOnClickListener(this);
        landscapeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        topLayout.setOnClickListener(this);
        coursePager.addOnPageChangeListener(new TeachingOtmPhoneOnPageChangeListener(doodleView, coursePager));
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        teachingController.onResume();
        // After 600 ms, and only for roles 1 and 4 when the camera was opened for a photo, video
        // is re-enabled; if the local camera was off its stream is muted again, and the flag is
        // cleared so this runs once per photo.
        mainLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                int role = UserInfoHelper.getUserInfo().getRole();
                if (role == 1 || role == 4) {
                    if (TeachingConstant.IS_OPEN_CAMERA_TAKE_PHOTO) {
                        MediaController.enableVideo();
                        if (!videoPanel.isLocalVideoOpen()) {
                            MediaController.muteLocalVideoStream(true);
                        }
                        TeachingConstant.IS_OPEN_CAMERA_TAKE_PHOTO = false;
                    }
                }
            }
        }, 600);
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        teachingController.onPause();
    }

    // 读入各种由Activity传参约定的变量
    private void readIntentExtras() {
        mCourse = new Course1V1Bean();
        final Intent intent = mActivity.getIntent();
        if (intent.hasExtra("stepStatus"))
            mOnlineStatus.setStepStatus(intent.getIntExtra("stepStatus", 0));
        if (intent.hasExtra("courseBean"))
            mCourse = (Course1V1Bean) intent.getParcelableExtra("courseBean");
        if (intent.hasExtra("classroomId"))
            mOnlineStatus.setClassroomId(intent.getStringExtra("classroomId"));
    }

    @Override
    public void onMessagesReceived(List<MessageBean> msgList, long classTime) {

        // chatState moves from 0 to 1 only when earlier messages were already stored, so the first
        // batch leaves it at 0.
        if (0 < messages.size()) {
            if (chatState == 0)
                chatState = 1;
        }

        if (msgList != null && msgList.size() > 0) {
            String oldDt = msgList.get(0).getRecDt();
            // Only the first incoming message is checked against the last stored one: if their
            // getRecDt values match it is removed from msgList, the caller's list, before
            // appending. A batch starting with the message already last in the history therefore
            // adds one fewer item.
            if (messages.size() > 0) {
                int position = messages.size() - 1 >= 0 ? messages.size() - 1 : 0;
                String newDt = messages.get(position).getRecDt();
                if (newDt.equals(oldDt))
                    msgList.remove(0);
            }
            messages.addAll(msgList);

            for (MessageBean message : msgList) {
                addMessageView(message);
            }
        }
    }

    /**
     * Builds a chat row for the queue view; messages for which no view is built are kept in
     * history but not shown.
     */
    private void addMessageView(MessageBean message) {
        View tv = CoursewarePreviewHelper.createChatItemView(context, message);
        if (null != tv) {
            messageQuenView.addNewView(tv, message.getDt());
        }
    }

    @Override
    public void onMuteChanged(String userId, String state) {
        // "3" reopens notices; "5" mutes and "6" unmutes, where "isAll" targets the whole class
        // through the keyboard and any other id is added to or removed from muteUsers.
        if (state.equals("3")) {
            mOnlineStatus.setNoticeClose(false);
        } else if (state.equals("5")) { // 5：禁言
            if (userId.equals("isAll")) {
                // 设置全班禁言
                chatKeyboard.setMuted(true);
                //隐藏键盘
                chatKeyboard.hideLayout();
                chatKeyboard.hideKeyboard(getActivity());
            } else {
                muteUsers.put(userId, 0);
            }
        } else if (state.equals("6")) { // 6：解除禁言
            if (userId.equals("isAll")) {
                // 取消全班禁言
                chatKeyboard.setMuted(false);
            } else {
                muteUsers.remove(userId);
            }
        }
    }

    private void sendMuteMessage(String uid, String role) {
        messageController.sendMuteCommand(uid, role);
    }

    @Override
    public void onChatUserChanged(String userId) {
    }

    // 聊天信息发送
    public void sendChatMessage() {
        if (!ProjectConfig.DEBUG_MODE && clickUtils.isFastSendClick()) {
            Toast.makeText(getActivity(), getString(TeachingResources.StringIds.chat_send_too_fast_tip), Toast.LENGTH_SHORT).show();
            return;
        }
        String msg = chatKeyboard.getEditTextBox().getText().toString();

        if (testMsgEnabled) {
            msg = "测试消息: 消息id" + testMsgCount++;
        }

        if (TextUtils.isEmpty(msg)) {
            Toast.makeText(getActivity(), getString(TeachingResources.StringIds.chat_send_char_empty_tip), Toast.LENGTH_SHORT).show();
        } else {
            // 发送消息
            messageController.sendText(msg);
            chatState = 2;
            if (testMsgEnabled == false) {
                // 清空当前聊天框
                chatKeyboard.getEditTextBox().setText("");
            }
        }
    }

    private void startTestMessages() {
        testMsgEnabled = true;
        runTestMessageLoop();
    }

    private void stopTestMessages() {
        testMsgEnabled = false;
        testMsgCount = 0;
    }

    /**
     * Runs on a ThreadPoolManager long task, calling sendChatMessage every 500 ms until
     * stopTestMessages clears testMsgEnabled; testMsgCount numbers each message.
     */
    private void runTestMessageLoop() {
        ThreadPoolManager.postLongTask(new ThreadPoolTask("createTestMsg") {
            @Override
            public void doTask(Object object) {
                while (testMsgEnabled) {
                    try {
                        Thread.sleep(500);
                        sendChatMessage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // 点击事件绑定
    @Override
    public void onClick(View view) {
        final int id = view.getId();

        chatKeyboard.hideLayout();
        chatKeyboard.hideKeyboard(getActivity());

        if (screenOrientation == ORIENTATION_LANDSCAPE) {
            chatKeyboard.setVisibility(View.INVISIBLE);
            mToolsController.setChatSelected(false);
            landscapeHelper.setInputText(chatKeyboard.getEditTextBox().getText().toString());
        }

        // Requesting an orientation leads to onConfigurationChanged, which performs the real
        // relayout.
        if (id == TeachingResources.Id.ivOrientationPortrait) {
            DebugUtils.d("teaching", "ivOrientationPortrait");
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (id == TeachingResources.Id.tvOrientationLandscape) {
            DebugUtils.d("teaching", "tvOrientat ionLandscape");
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (id == TeachingResources.Id.dv || id == TeachingResources.Id.rlMainTop) {
            DebugUtils.d("teaching", "dv");
            if (screenOrientation == ORIENTATION_LANDSCAPE) {
                showTitleTemporarily(backButton);
                showTitleTemporarily(mToolsController.getVisibleToolsLayout());
            }
        } else if (id == TeachingResources.Id.tvBack || id == TeachingResources.Id.btnBack) {
            // 如果正在上课那么在离开课堂的时候上报学生的行为
            if (mOnlineStatus.isLessonOn()) {
                AlertDialogUtil.showAlertDialog(mActivity, 0, TeachingResources.StringIds.leave_class_hint,
                        TeachingResources.StringIds.cancle, TeachingResources.StringIds.sure, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                long endTime = System.currentTimeMillis();
                                finishClassWithStatistics(mSysTime, System.currentTimeMillis(), (int) (endTime - mSysTime));
                                if (UserInfoHelper.getUserInfo().getRole() == 2) {
                                    homePageModel.reportEnterAndOutTime(mCourse.getCourseId(), mSysTime, endTime, mCourse.getInvideCode());
                                }
                            }
                        });
            } else {
                long endTime = System.currentTimeMillis();
                finishClassWithStatistics(mSysTime, System.currentTimeMillis(), (int) (endTime - mSysTime));
                if (UserInfoHelper.getUserInfo().getRole() == 2) {
                    homePageModel.reportEnterAndOutTime(mCourse.getCourseId(), mSysTime, endTime, mCourse.getInvideCode());
                }
            }
        } else if (id == TeachingResources.Id.llMember) {
            getContext().startActivity(new Intent(getContext(), TeachingOneToManyMemberPhoneActivity.class));
        } else if (id == TeachingResources.Id.ivPhoto) {
            // 只有老师或辅导员在教室时，学生才能拍照
            if (hasTeacherOrAssistant()) {
                // The popup is built once with the tools controller's photo view and reused on
                // later taps.
                if (picPopupWindow == null) {
                    picPopupWindow = new SelectPicPopupWindow(this, mToolsController.getPhotoView(),
                            1, false);
                }
                if (picPopupWindow.isShowing()) {
                }
                picPopupWindow.showAtLocation(mainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        } else if (id == TeachingResources.Id.btnChat) {    // 横屏聊天按钮消息
            landscapeHelper.toggleGroupChat();
        } else if (TeachingResources.Id.ivChat == id) {
            showChatInput();
        } else if (TeachingResources.Id.ivMic == id) {
            switchAudio(((Integer) (view.getTag())).intValue() == 1);
        }
    }

    /**
     * Marks that audio was toggled at least once, then opens or closes audio and toasts the
     * result.
     */
    private void switchAudio(boolean enable) {
        mOnlineStatus.setAudioOpenOnce(true);

        if (enable) {
            teachingController.openAudio();
            ToastUtils.toastLong(context, TeachingResources.StringIds.audio_open);
        } else {
            teachingController.closeAudio();
            ToastUtils.toastLong(context, TeachingResources.StringIds.audio_close);
        }
    }

    @Override
    public void onCommand(int cmd, int type, float x, int y) {
    }

    /**
     * A rollback of the page clears all canvases of the doodle view.
     */
    @Override
    public void onPageRollback(int page) {
        this.doodleView.clearCanvases();
    }

    @Override
    public void onPointCommand(int cmd, float x, float y, boolean hasNext, boolean isClear) {
    }

    // 选择某一页课件
    @Override
    public void onSelectPage(int page) {
        DebugUtils.d("teaching", "selectPageAction path:" + page);
        /***************** 老师选中页面后学生也跟着切换页面 *****************/
        if (mOnlineStatus.isCourseWareReady()) {
            if (coursePager.getVisibility() != View.VISIBLE) {
                coursePager.setVisibility(View.VISIBLE);
                coursePager.installTouchBlocker();
            }
            resetActionMode();
            selectPage(page);
        } else {
            mOnlineStatus.setCurPage(page);
        }
    }

    @Override
    public void onReceiveImage(String key, String path, int page) {
        DebugUtils.d("teaching", "recvImage path:" + path);
        // mOnlineStatus works out the current type from the global page index passed in here.
        setCurrentType(page);
        int type = mOnlineStatus.getCurrentType();
        switch (type) {
            case TYPE_TEACHER:
                draftText.setVisibility(View.GONE);
                switchCoursewareType(type, false);
                break;
            case TYPE_ASSISTANT:
                draftText.setVisibility(View.GONE);
                switchCoursewareType(type, false);
                break;
            case TYPE_DRAFT:
                draftText.setVisibility(View.VISIBLE);
                switchCoursewareType(type, false);
                break;
            case TYPE_PICTURE:
                draftText.setVisibility(View.GONE);
                // 添加到图片的列表里面去
                if (page == mOnlineStatus.getAllCoursewaresUrls().size()) {
                    mOnlineStatus.getAllCoursewaresUrls().put(page, path);
                    int position = page - mOnlineStatus.getTeacherCoursewaresUrls().size()
                            - mOnlineStatus.getAssistantCoursewaresUrls().size() - mOnlineStatus.getDraftUrls().size();
                    mOnlineStatus.getPictureCoursewaresUrls().put(position, path);
                    switchCoursewareType(type, false);
                } else {
                    switchCoursewareType(type, true);
                }
                break;
        }
    }

    @Override
    public void onPageDataChanged() {
    }

    // 接收课堂状态
    @Override
    public void onReceiveLessonState(String lessonState) {
        // "6" marks the lesson on, updates the side bar, shows the pager with its touch blocker
        // and darkens the course area; "2" marks it over, and a role 4 user is offered the
        // evaluation screen through an implicit intent action.
        DebugUtils.d("teaching", "recvLessonState:" + lessonState);
        if (lessonState.equals("6")) {
            mOnlineStatus.setLessonOn(true);
            updateLessonProgress();
            ToastUtils.toastShort(context, TeachingResources.StringIds.teaching_class_on);
            coursePager.setVisibility(View.VISIBLE);
            coursePager.installTouchBlocker();
            courseArea.setBackgroundColor(Color.parseColor("#323232"));
        } else if (lessonState.equals("2")) {
            mOnlineStatus.setLessonOn(false);
            ToastUtils.toastShort(context, TeachingResources.StringIds.teaching_class_over);

            if (UserInfoHelper.getUserInfo().getRole() == 4) { // 学生跳转评论界面
                AlertDialogUtil.showAlertDialog(mActivity, 0, TeachingResources.StringIds.lesson_over_go_comment,
                        TeachingResources.StringIds.cancle, TeachingResources.StringIds.go_comment, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent("cn.teltaren.qkx.evaluation.phone.activity.StudentEvaluationActivity");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("courseBean", mCourse);
                                intent.putExtra("isDetail", false);
                                getContext().startActivity(intent);
                            }
                        });
                return;
            }
        }

    }

    // 接收课堂状态和互动动作
    @Override
    public void onReceiveLessonStateAndUserUri(String CourseActionID, String userId) {
        try {
            DebugUtils.d("teaching", "recvLessonStateAndUseruri:" + CourseActionID);
            JSONObject jsonLessonStateAndUseruri = new JSONObject(CourseActionID);
            String StateKey = jsonLessonStateAndUseruri.getString("StateKey");
            jsonLessonStateAndUseruri.getString("ImageUriKey");
            if (StateKey.equals("7")) {// 收到7关闭画笔
                mCoursewarePresenter.setDrawEnabled(mOnlineStatus.getCurPage(), false);
            }
        } catch (Exception e) {
            DebugUtils.d("teaching", e.toString());
        }
    }

    @Override
    public void onReceiveInteraction(String action, String path, int page) {
        // A path not yet among the courseware URLs is passed on to the presenter first; the page
        // is selected in either case.
        if (!mOnlineStatus.getAllCoursewaresUrls().containsValue(path)) {
            mCoursewarePresenter.sendTextMessage(action, path, page);
        }
        onSelectPage(page);
    }

    @Override
    public void onPathAction(String action, String path, String msg) {
    }

    // 老师端对学生传过来的图片的确认结果
    @Override
    public void onImageConfirm(ConfImageConfirmData.Data data) {

        String result = data.getResult();
        if (TeachingController.hasTeacher()) {
            if (result.equals("9")) {
                ToastUtils.showShortToast(context, "老师已接收图片");
            } else if (result.equals("10")) {
                ToastUtils.showShortToast(context, "老师取消接收图片");
            }
        } else if (TeachingController.hasAssistant()) {
            if (result.equals("9")) {
                ToastUtils.showShortToast(context, "辅导员已接收图片");
            } else if (result.equals("10")) {
                ToastUtils.showShortToast(context, "辅导员取消接收图片");
            }
        }
    }

    @Override
    public void onReceiveImages(Map<Integer, String> teacher, int currentIndex, String sender) {

        // Applies only to broadcasts with an empty sender or one containing this user's
        // uid-role-school code.
        if (sender.equals("") || sender.contains(StringUtils.getUidRoleSchoolCode())) {
            Map<Integer, String> pictureCoursewaresUrls = new HashMap<>();
            // 图片的偏移量
            int pictureOffest = mOnlineStatus.getTeacherCoursewaresUrls().size()
                    + mOnlineStatus.getAssistantCoursewaresUrls().size() + mOnlineStatus.getDraftUrls().size();

            // TreeMap orders entries by page so new images are added in page order; URLs already
            // present are skipped. Each picture key is the global index minus the offset, so with
            // offset 17, page 18 becomes picture 1.
            Map<Integer, String> sortMap = new TreeMap<>(teacher);
            for (int index : sortMap.keySet()) {
                String boardUrl = sortMap.get(index);
                if (!mOnlineStatus.getAllCoursewaresUrls().containsValue(boardUrl)) {
                    mOnlineStatus.getAllCoursewaresUrls().put(index, boardUrl);
                    // 发送图片地址
                    mCoursewarePresenter.sendTextMessage("", boardUrl, index);
                    pictureCoursewaresUrls.put(index - pictureOffest, boardUrl);
                }
            }
            mOnlineStatus.getPictureCoursewaresUrls().putAll(pictureCoursewaresUrls);
            onSelectPage(currentIndex);
        }
    }

    @Override
    public void onSenderEnter(String sender) {
    }

    @Override
    public void onSenderMessage(String senderId, String sender) {
    }

    @Override
    public void onSenderLeave(String sender) {
    }

    @Override
    public void onInstantMessage(String msg) {
    }

    @Override
    public void onConfPrepared() {
        hidenProgessDialog();
    }

    /**
     * Clears the configuration-change flag, then prepares doodle input and media; an image picked
     * before joining is uploaded here, and syncReady is set under the same lock so later picks
     * upload directly.
     */
    @Override
    public void onConfJoined() {
        AppConstants.isconfigchange = false;
        hidenProgessDialog();
        prepareDoodleCanvas();                                        // 初始化doodle相关的部件
        teachingController.startMedia();
        // 当前的完成度为100%
        connectStatusView.setMaxProgress(100);
        connectStatusView.setStepText(ClassroomEnterView.LoadingStep.four);

        synchronized (lock) {
            if (mPendingImageUrl != null) {
                uploadPicture(mPendingImageUrl, false);
                mPendingImageUrl = null;
            }
            syncReady = true;
        }
    }

    @Override
    public void onConfJoinFailed() {
        connectStatusView.showState(ClassroomEnterView.EnterState.conf_problem);
    }

    // 获取服务器返回的roomId
    @Override
    public void onRoomIdReceived(String roomId) {
        if (roomId == null || roomId.length() == 0) {
            connectStatusView.showState(ClassroomEnterView.EnterState.conf_problem);
        } else {
            teachingController.joinRoom(roomId, 0);
        }
    }

    @Override
    public void onConfError() {
        connectStatusView.showState(ClassroomEnterView.EnterState.conf_problem);
    }

    @Override
    public void onConfReady() {
    }

    @Override
    public void onParticipantJoined(ParticipantModel participant) {
        // A joining participant with roleid 1 triggers a courseware reload when no teacher pages
        // are known; reloadingCoursewares is set when coursewares were already ready, so the
        // reload does not call setupRoom a second time.
        if (participant.getConfUserUri().roleid == 1) {
            ToastUtils.toastShort(context, TeachingResources.StringIds.teaching_teacher_come);
            if (mOnlineStatus.getTeacherCoursewaresUrls() == null || mOnlineStatus.getTeacherCoursewaresUrls().size() == 0) {
                reloadingCoursewares = mOnlineStatus.isCourseWareReady();
                loadCoursewares();
            }
        }

        // 更新在线人数
        updateOnlineCount();
        updateTeacherControls();

    }

    @Override
    public void onConfSuspended() {
    }

    @Override
    public void onConfRestored() {

    }

    @Override
    public void onKicked() {
        ToastUtils.toastShort(context, TeachingResources.StringIds.teaching_kicked);
    }

    /**
     * While the loading view is showing, no dialog appears; otherwise cancel closes the activity
     * and confirm shows a progress dialog and runs joinConference again.
     */
    @Override
    public void onConfDisconnected() {
        if (connectStatusView == null || !connectStatusView.isShowing()) {
            AlertDialogUtil.showAlertDialog(mActivity, 0, TeachingResources.StringIds.conf_did_leaved, TeachingResources.StringIds.cancle,
                    TeachingResources.StringIds.sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mActivity.finish();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showProgessDialog("", "教室重连中", false);
                            joinConference();
                        }
                    });
        }
    }

    @Override
    public void onReconnectFailed() {
        hidenProgessDialog();
        AlertDialogUtil.showDialogForOneButton(context, "重连教室失败，请稍后再试", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
            }
        });
    }

    @Override
    public void onReconnectSucceeded() {
        // After reconnecting, drawing state, teacher controls and the mic state kept in the tools
        // controller are applied again.
        hidenProgessDialog();
        ToastUtils.toastShort(context, "教室重连成功");
        mCoursewarePresenter.deleteFile("7");
        updateTeacherControls();
        teachingController.setMicEnabled(mToolsController.isMicEnabled());
    }

    /**
     * The dialog's button sends the statistics and finishes the activity.
     */
    @Override
    public void onClassroomClosed() {

        AlertDialogUtil.showDialogForOneButton(mActivity, "教室已关闭", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long endTime = System.currentTimeMillis();
                finishClassWithStatistics(mSysTime, System.currentTimeMillis(), (int) (endTime - mSysTime));
            }
        });
    }

    @Override
    public void onParticipantLeft(ParticipantModel participant) {
        // Either way, the leaver's video is treated as muted so onRemoteVideoMuted can hide it;
        // the videoState -1 case skips the online count and leave toast, and sends no roleid.
        if (participant.getVideoState() == -1) {
            MuteVideoBean bean = new MuteVideoBean();
            bean.setUid((int) participant.getConfUserUri().agoraUId);
            bean.setMuted(true);
            onRemoteVideoMuted(bean);
        } else {
            updateOnlineCount();
            if (UserInfoHelper.getUserInfo().getRole() == 4) { // 如果是学生端，退出后的提示
                if (participant.getConfUserUri().roleid == 1) {
                    ToastUtils.toastShort(context, TeachingResources.StringIds.teaching_teacher_leave_class);
                }
            }
            MuteVideoBean bean = new MuteVideoBean();
            bean.setUid((int) participant.getConfUserUri().agoraUId);
            bean.setMuted(true);
            bean.setRoleId(participant.getConfUserUri().roleid);
            onRemoteVideoMuted(bean);
        }
    }

    @Override
    public void onVolumeChanged(VolumnBean participant) {

    }

    @Override
    public void onMediaStarted() {

    }

    @Override
    public void onMediaStopped() {
    }

    @Override
    public void onRemoteUserJoined(int agoraUid) {

    }

    /**
     * 远端视频的开关，只处理老师的画面
     */
    @Override
    public void onRemoteVideoMuted(MuteVideoBean bean) {
        int role = AgoraConfDelegate.getRoleFromAgoraUid(bean.getUid());
        if (role == 2 || role == 3) {//非老师
            return;
        }
        if (role == -1) {//成员中找不到时
            if (bean.getRoleId() == -1) {
                return;
            }
            role = bean.getRoleId();
            if (role == 2 || role == 3) {
                return;
            }
        }
        if (UserInfoHelper.getUserInfo().getRole() == 4) {//角色为学生

            if (bean.isMuted()) { //关闭视频

                if (role == 1 && !videoPanel.isRole1Open()) {
                    return;
                }

                if (videoPanel.isLocalVideoOpen()) {

                    if (!videoPanel.isSwapped()) { //摄像头切换
                        videoPanel.swapWindows();
                    }
                    videoPanel.setFirstWindowVisible(false);

                }else{

                    videoPanel.hideMainLayout();

                }

                if (role == 1) {
                    videoPanel.setRole1Open(false);
                }
                ToastUtils.toastLong(context, "对方已关闭摄像头");

            } else {
                // Unmuting shows the layout, unswaps the windows, hides the second window if the
                // local camera is off, binds the remote uid to the first window, and restores the
                // main window for role 1 unless it is expanded or the local camera is on.
                videoPanel.showMainLayout();
                //1、切换窗口
                if (videoPanel.isSwapped() ) {
                    videoPanel.swapWindows();
                }
                //2、隐藏子窗口
                if(!videoPanel.isLocalVideoOpen()){
                    videoPanel.setSecondWindowVisible(false);
                }
                //3、绑定视频
                videoPanel.setFirstWindowVisible(true);
                videoPanel.bindRemoteUser(bean.getUid());
                // 4、设置激活状态
                if (role == 1) {
                    videoPanel.setRole1Open(true);
                    // 5、复原主画面
                    if (!videoPanel.isExpanded() && !videoPanel.isLocalVideoOpen()) {
                        videoPanel.restoreWindow();
                    }
                }
            }
        }
    }

    /**
     * 只处理老师的视频画面，忽略辅导员等成员
     */
    @Override
    public void onFirstRemoteVideo(int uid) {
        // For a role 4 user the main layout is shown and mainVisible cleared, which makes
        // onProgressFinished show the layout again later; the remote binding is always refreshed.
        int role = AgoraConfDelegate.getRoleFromAgoraUid(uid);
        if (role == 2 || role == 3) {
            return;
        }

        if (UserInfoHelper.getUserInfo().getRole() == 4) {
            if(!mainVisible){
                videoPanel.showMainLayout();
            }
            mainVisible = false;
            videoPanel.setFirstWindowVisible(true);

            if (videoPanel.isSwapped() ) {
                videoPanel.swapWindows();
            }
        }

        if(role == 1){
            videoPanel.setRole1Open(true);
        }

        videoPanel.refreshRemoteBinding();
    }

    // 重置取消激活状态
    private void resetActionMode() {
        if (mOnlineStatus.getAction_mode() == 1) {
            mCoursewarePresenter.flushActions();
            mOnlineStatus.setAction_mode(0);
            mOnlineStatus.setPreX(0);
            mOnlineStatus.setPreY(0);
        }
    }

    /**
     * After a configuration change, remote drawing is enabled 200 ms later through uiHandler,
     * since a what of 1 equals MSG_ONE; otherwise it is enabled at once.
     */
    private void selectPage(int page) {
        mOnlineStatus.setCurPage(page);
        this.doodleView.redraw();

        mCoursewarePresenter.isPageLoaded(page);
        if (AppConstants.isconfigchange) {
            Message m = new Message();
            m.what = 1;
            m.obj = page;
            uiHandler.sendMessageDelayed(m, 200);
        } else {
            mCoursewarePresenter.setRemoteDrawEnabled(page, true);
        }

    }

    /**
     * Teacher, assistant and draft maps are rebound only when the adapter mode changes, or for
     * drafts after a configuration change; the pager then jumps to the type's position without
     * animation. Pictures are always rebound. The grid shows only for teacher and assistant pages,
     * and drafts force the doodle view visible.
     */
    private void switchCoursewareType(int type, boolean canDraw) {

        final int index = mOnlineStatus.getPositionOnAdatperByType(type);

        if (type == TYPE_TEACHER
                || type == TYPE_ASSISTANT
                || type == TYPE_DRAFT) {
            if (type != cpAdapter.getMode()) { // 如果和上次不同再切换
                switch (type) {
                    case TYPE_TEACHER:
                        doodleView.setGridVisible(type, true);
                        cpAdapter.setPageUrls(mOnlineStatus.getTeacherCoursewaresUrls());
                        cpAdapter.setMode(TYPE_TEACHER);
                        cpAdapter.notifyDataSetChanged();
                        break;
                    case TYPE_ASSISTANT:
                        doodleView.setGridVisible(type, true);
                        cpAdapter.setPageUrls(mOnlineStatus.getAssistantCoursewaresUrls());
                        cpAdapter.setMode(TYPE_ASSISTANT);
                        cpAdapter.notifyDataSetChanged();
                        break;
                    case TYPE_DRAFT:
                        doodleView.setGridVisible(type, false);
                        cpAdapter.setPageUrls(mOnlineStatus.getDraftUrls());
                        cpAdapter.setMode(TYPE_DRAFT);
                        cpAdapter.notifyDataSetChanged();
                        break;
                }
                coursePager.setCurrentItem(index, false);
            } else {
                if (AppConstants.isconfigchange) {
                    switch (type) {
                        case TYPE_DRAFT:
                            doodleView.setGridVisible(type, false);
                            cpAdapter.setPageUrls(mOnlineStatus.getDraftUrls());
                            cpAdapter.setMode(TYPE_DRAFT);
                            cpAdapter.notifyDataSetChanged();
                            break;
                        case TYPE_PICTURE:
                            doodleView.setGridVisible(type, false);
                            cpAdapter.setPageUrls(mOnlineStatus.getPictureCoursewaresUrls());
                            cpAdapter.setMode(TYPE_PICTURE);
                            cpAdapter.notifyDataSetChanged();
                            break;
                    }
                }
                coursePager.setCurrentItem(index, false);
            }
        }

        if (type == TYPE_PICTURE) {
            doodleView.setGridVisible(type, false);
            cpAdapter.setPageUrls(mOnlineStatus.getPictureCoursewaresUrls());
            cpAdapter.setMode(TYPE_PICTURE);
            cpAdapter.notifyDataSetChanged();
            if (type != cpAdapter.getMode()) {
                coursePager.setCurrentItem(index, false);
            } else {
                coursePager.setCurrentItem(index, false);
            }
        }

        if (type == TYPE_DRAFT) {
            doodleView.setVisibility(View.VISIBLE);
        }
    }

    private void setCurrentType(int path) {
        mOnlineStatus.setCurrentTypeAndSelection(path);
    }

    // 内部handler
    private FragmentHandler uiHandler;

    /**
     * Set once in onConfJoined under lock; before that, picked images wait in mPendingImageUrl.
     */
    private boolean syncReady = false;
    /**
     * Zero-length array used only as the monitor for syncReady and mPendingImageUrl.
     */
    private final byte[] lock = new byte[0];

    /**
     * True while coursewares are loaded again after the room was already set up, so the room is
     * not set up a second time.
     */
    private boolean reloadingCoursewares = false;

    /**
     * Runs on conference join: pen input is disabled, doodle data may be sent, and onTouch is
     * attached, so finger drawing starts only after joining.
     */
    private void prepareDoodleCanvas() {
        DoodleDelegatePresenter.applyRolePermissions();
        TeachingConstant.setPenEnable(false);
        mOnlineStatus.setCanSendDoodleData(true);
        doodleView.setOnTouchListener(this);
    }

    /**
     * Only for level 3 users or role 1; the map is rebuilt from the stored mute list with each
     * user's role as the value.
     */
    private void loadMuteList() {
        if (UserInfoHelper.getUserInfo().getLevel() == 3 || UserInfoHelper.getUserInfo().getRole() == 1) {
            /**
             * 加载禁言列表
             */
            List<MuteListBean> datas = new MsgDbHelper().getMuteList(mCourse.getCourseId());
            muteUsers = new HashMap<String, Integer>();
            for (MuteListBean data : datas) {
                muteUsers.put(data.getUserid(), data.getRole());
            }
        }
    }

    /**
     * Clears the reload flag so this first load ends in setupRoom.
     */
    private void loadCoursewaresAfterTime() {
        reloadingCoursewares = false;
        loadCoursewares();
    }

    /**
     * Adds 10 draft pages, all "draft.png", after the teacher and assistant pages. The first page
     * shown is the first teacher page, which comes after the assistant pages, else the first
     * assistant page, else the first draft; with 2 assistant and 5 teacher pages, curPage is 2 and
     * the drafts take global keys 7 to 16.
     */
    private void initDraftCoursewares() {
        // ************************** 初始化草根纸 **************************
        mOnlineStatus.setDraftSelection(mOnlineStatus.getTeacherCoursewareSize() + mOnlineStatus.getAssistantCourseWareSize());
        for (int i = 0; i < 10; i++) {
            mOnlineStatus.getDraftUrls().put(i, "draft.png");
            mOnlineStatus.getAllCoursewaresUrls().put(mOnlineStatus.getAllCourseWareSize(), "draft.png");
        }

        if (mOnlineStatus.getTeacherCoursewareSize() != 0) {
            int type = TYPE_TEACHER;
            mOnlineStatus.setCurPage(mOnlineStatus.getAssistantCourseWareSize());
            mOnlineStatus.setCurrentType(type);
            switchCoursewareType(mOnlineStatus.getCurrentType(), false);
        } else if (mOnlineStatus.getTeacherCoursewareSize() == 0 && mOnlineStatus.getAssistantCourseWareSize() != 0) {
            int type = TYPE_ASSISTANT;
            mOnlineStatus.setCurPage(0);
            mOnlineStatus.setCurrentType(type);
            switchCoursewareType(mOnlineStatus.getCurrentType(), false);
        } else {
            int type = TYPE_DRAFT;
            mOnlineStatus.setCurPage(0);
            mOnlineStatus.setCurrentType(type);
            switchCoursewareType(mOnlineStatus.getCurrentType(), false);
        }

        // 初始化图片课件
        initPictureCoursewares();

    }

    /**
     * Pictures start after teacher, assistant and draft pages, 17 in the example above.
     * Downloading starts for the whole map, coursewares are marked ready and the presenter keeps
     * the map; setupRoom runs only on a first load.
     */
    private void initPictureCoursewares() {
        mOnlineStatus.setPictureSelection(
                mOnlineStatus.getTeacherCoursewareSize() + mOnlineStatus.getAssistantCourseWareSize() + mOnlineStatus.getDraftSize());

        // ************************** 初始化 Picture Coursewares **************************
        Coursewares coursewares = mOnlineStatus.getPictureCourseWares();
        if (null != coursewares && null != coursewares.getCoursewares() && !coursewares.getCoursewares().isEmpty()) {
            List<ImageBean> actionbeans = coursewares.getCoursewares();
            for (int i = 0; i < actionbeans.size(); i++) {
                String imgUrl = actionbeans.get(i).getOriginal();
                mOnlineStatus.getPictureCoursewaresUrls().put(i, imgUrl);
                mOnlineStatus.getAllCoursewaresUrls().put(mOnlineStatus.getAllCourseWareSize(), imgUrl);
            }
        }
        CoursewareDownloader.start(context, mOnlineStatus.getAllCoursewaresUrls());
        mOnlineStatus.setCourseWareReady(true);
        mCoursewarePresenter.saveMap(mOnlineStatus.getAllCoursewaresUrls());
        if (!reloadingCoursewares) {
            setupRoom();
        }
        reloadingCoursewares = false;
    }

    /**
     * 让顶部的栏显示一段时间后隐藏
     *
     * @param view
     */
    public void showTitleTemporarily(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            final Message msg = titleHandler.obtainMessage();
            msg.obj = view;
            if (view == backButton) {
                titleHandler.removeMessages(MSG_ONE);
                msg.what = MSG_ONE;
            } else if (view == mToolsController.getVisibleToolsLayout()) {
                titleHandler.removeMessages(MSG_TWO);
                msg.what = MSG_TWO;
            }
            titleHandler.sendMessageDelayed(msg, 3000);
            DebugUtils.d("teaching", "showTitle");
        }
    }

    /**
     * Stores milliseconds left before class and starts the one-second ticks at once.
     */
    private void startPreClassCountdown(long timeBeforeClass) {
        mOnlineStatus.setTimeBeforeLesson(timeBeforeClass);
        countdownHandler.post(countdownRunnable);
    }

    /**
     * Needs the classroomId from the intent; a missing or empty id shows a conference problem.
     */
    private void enterClassroom() {
        if (mOnlineStatus.getClassroomId() != null && mOnlineStatus.getClassroomId().length() != 0) {
            teachingController.enterClassroom(mOnlineStatus.getClassroomId());
        } else {
            connectStatusView.showState(ClassroomEnterView.EnterState.conf_problem);
        }
    }

    /**
     * Runs after coursewares are ready: view listeners and presenter listeners are registered
     * before entering the classroom.
     */
    private void setupRoom() {
        // 初始化监听器
        setListener();
        mCoursewarePresenter.registerListener();
        // 进入教室
        enterClassroom();
    }

    /**
     * Receives the delayed MSG_ONE posted by selectPage and enables remote drawing on the page
     * carried in msg.obj.
     */
    private class FragmentHandler extends Handler {
        private WeakReference<TeachingOneToOnePhoneFragment> fragmentRef;

        FragmentHandler(TeachingOneToOnePhoneFragment f) {
            fragmentRef = new WeakReference<>(f);
        }

        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == MSG_ONE) {
                int curPage = (Integer) msg.obj;
                mCoursewarePresenter.setRemoteDrawEnabled(curPage, true);
            }
        }
    }

    /**
     * Reposts itself every second and queues a tick for countdownHandler, which lowers the time by
     * 1000 ms; it stops once a tick has taken the time below zero.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (mOnlineStatus.getTimeBeforeLesson() >= 0) {
                countdownHandler.sendEmptyMessage(MSG_ONE);
                countdownHandler.postDelayed(this, 1000);
            }
        }
    };


    /**
     * Reports the server enter time, starts the close countdown, then picks the lesson state from
     * server times. With the start at 10:00 and server time 09:58, a 120000 ms pre-class countdown
     * starts; a start time already past gives PREPARE at once.
     */
    private void checkLessonState() {
        // 进入教室时间上报
        uploadClassStatistics(mSysTime, 0, 0);
        // 开始关闭教室的倒计时
        startCloseCountdown();
        if (mStartTime == 0) { // 还没开始上课
            long timeBeforeClass = mCourse.getStartTime() - mSysTime;
            if (timeBeforeClass <= 0) {
                notifyLessonStart();
            } else {
                updateLessonState(LESSON_STATE_INIT);
                startPreClassCountdown(timeBeforeClass);
            }
            syncLessonStateToPage();
        } else if (mEndTime != 0) { // 上课结束
            ToastUtils.toastShort(context, TeachingResources.StringIds.lesson_off);
            updateLessonState(LESSON_STATE_OVER);
        } else if (mStartTime != 0 && mEndTime == 0) { // 正在上课状态

            // A lesson in progress is marked on with doodling disabled and the course area
            // darkened; ON and the side bar timers follow only when coursewares are ready.
            mOnlineStatus.setLessonOn(true);
            mOnlineStatus.setDoodleEnable(false);
            syncLessonStateToPage();
            courseArea.setBackgroundColor(Color.parseColor("#323232"));
            if (mOnlineStatus.isCourseWareReady()) {
                coursePager.setVisibility(View.VISIBLE);
                mOnlineStatus.setLessonOn(true);
                updateLessonState(LESSON_STATE_ON);
                updateLessonProgress();
            }
        }
    }

    /**
     * Role 2 always takes the deleteFile("7") path; other roles disable drawing on the current
     * page while the lesson is paused and take that same path otherwise.
     */
    private void syncLessonStateToPage() {
        if (UserInfoHelper.getUserInfo().getRole() == 2) {
            mCoursewarePresenter.deleteFile("7");
        } else {
            if (teachingController.isLessonPaused()) {
                mCoursewarePresenter.setDrawEnabled(mOnlineStatus.getCurPage(), false);
            } else {
                mCoursewarePresenter.deleteFile("7");
            }
        }
    }

    private void notifyLessonStart() {
        updateLessonState(LESSON_STATE_PREPARE);
        ToastUtils.toastShort(context, TeachingResources.StringIds.time_to_lesson);

    }

    private void updateLessonProgress() {
        courseStatusView.hideTimers(mStartTime, mSysTime);
    }

    private void updateLessonState(int state) {
        // 当前的上课状态
        mOnlineStatus.setCurrentLessonState(state);
        courseStatusView.setLessonState(state);
    }

    /**
     * Each tick shows the remaining time as MM:SS and subtracts 1000 ms; under 1000 ms it switches
     * to PREPARE and refreshes the waiting view. While paused the time still drops each tick but
     * nothing is shown.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_ONE) { // 倒计时中
                if (!paused) {
                    courseStatusView.setBeforeLessonText(DateUtil.covertTimeToFormat(mOnlineStatus.getTimeBeforeLesson(), DateUtil.MM_SS));
                    courseStatusView.setStateText(TeachingResources.StringIds.teaching_lesson_preparing);
                    mOnlineStatus.setTimeBeforeLesson(mOnlineStatus.getTimeBeforeLesson() - 1000);
                    if (mOnlineStatus.getTimeBeforeLesson() < 1000) {
                        notifyLessonStart();
                        preClassView.refreshByRole();
                    }
                }
                DebugUtils.d("teaching", "mTimeBeforeLesson:" + mOnlineStatus.getTimeBeforeLesson() + "s");
                if (paused) mOnlineStatus.setTimeBeforeLesson(mOnlineStatus.getTimeBeforeLesson() - 1000);
            }
        }
    };

    // 课程资料获取方式
    private void loadCoursewares() {
        Course1V1ApiImpl.getCoursewares(mActivity, this, new ApiCallBackInterface() {
            @Override
            public void onSuccess(Object responseData) {
                Coursewares1V1Resp cr = (Coursewares1V1Resp) responseData;
                if (null == cr) {
                    ReportHelper.reportEventDefaultChannel(ReportEvent.GET_COURSEWARES_FAILED,
                            Course1V1ApiImpl.GET_COURSEWARES_FAILED + " reason: resp == null");
                    ReportHelper.reportCaughtExceptionWithAgora(
                            new Throwable(Course1V1ApiImpl.GET_COURSEWARES_FAILED + " reason: resp == null"),
                            ReportHelper.getEventIdTwelve());
                    return;
                }
                ReportHelper.reportEventDefaultChannel(ReportEvent.GET_COURSEWARES_SUCCESS, Course1V1ApiImpl.GET_COURSEWARES_SUCCESSED);

                Coursewares crteacher = cr.getTeacher();
                Coursewares assistant = cr.getAssistant();
                Coursewares pictures = cr.getPictures();
                // 设置老师
                mOnlineStatus.clearCourseWaresUrl();
                mOnlineStatus.setTeacherCourseWares(crteacher);
                mOnlineStatus.setAssistantCourseWares(assistant);
                mOnlineStatus.setPictureCourseWares(pictures);

                // 对辅导员课件进行设置
                if (null != assistant && null != assistant.getCoursewares() && !assistant.getCoursewares().isEmpty()) {
                    List<ImageBean> actionbeans = assistant.getCoursewares();

                    for (int i = 0; i < actionbeans.size(); i++) {
                        String imgUrl = actionbeans.get(i).getOriginal();
                        mOnlineStatus.getAssistantCoursewaresUrls().put((Integer) i, imgUrl);
                        mOnlineStatus.getAllCoursewaresUrls().put(mOnlineStatus.getAllCourseWareSize(), imgUrl);
                    }
                    mOnlineStatus.setAssistantCourseWaresSelection(0);
                }

                // 对老师课件进行设置
                if (null != crteacher && null != crteacher.getCoursewares() && !crteacher.getCoursewares().isEmpty()) {
                    List<ImageBean> coursewares = crteacher.getCoursewares();

                    for (int i = 0; i < coursewares.size(); i++) {
                        String imgUrl = coursewares.get(i).getOriginal();
                        mOnlineStatus.getTeacherCoursewaresUrls().put((Integer) i, imgUrl);
                        mOnlineStatus.getAllCoursewaresUrls().put(mOnlineStatus.getAllCourseWareSize(), imgUrl);
                    }

                    mOnlineStatus.setTeacherCoursewaresSelection(mOnlineStatus.getAssistantCourseWareSize());
                }

                DebugUtils.printLogD("coursedebug", "辅导员+老师" + mOnlineStatus.getAllCoursewaresUrls().size());
                mOnlineStatus.getPreViewListAdapter().notifyDataSetChanged();
                cpAdapter.notifyDataSetChanged();

                switchCoursewareType(mOnlineStatus.getCurrentType(), false);

                initDraftCoursewares();
                DebugUtils.printLogD("coursedebug", "辅导员+老师+草根" + mOnlineStatus.getAllCoursewaresUrls().size());
            }

            @Override
            public void onFail() {
                connectStatusView.showState(ClassroomEnterView.EnterState.coursewares_error);
                try {
                    ReportHelper.reportEventDefaultChannel(ReportEvent.GET_COURSEWARES_FAILED, Course1V1ApiImpl.GET_COURSEWARES_FAILED);
                    ReportHelper.reportCaughtExceptionWithAgora(
                            new Throwable(Course1V1ApiImpl.GET_COURSEWARES_FAILED),
                            ReportHelper.getEventIdTwelve());
                } catch (Exception e) {

                }
            }
        }, mCourse.getCourseId());

        loadingLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                loadingLayout.setVisibility(View.GONE);
            }
        }, 2000);

    }

    // 上报统计并离开教室
    private void finishClassWithStatistics(long startTime, long endTime, int lastTime) {
        CourseApiImpl.getInstance().updateClassStatistics(mCourse.getCourseId(), startTime, endTime, lastTime,
                new BaseCallBackContext<BaseResp, ResponseT<BaseResp>>(TeachingOneToOnePhoneFragment.this) {
                    @Override
                    public void onSucceed(ResponseT<BaseResp> responseData, Retrofit rObj) {
                        super.onSucceed(responseData, rObj);
                    }

                    @Override
                    public void onCodeError(String errorCode, String msg) {
                        super.onCodeError(errorCode, msg);
                    }
                });
        mActivity.finish();
    }

    /**
     * Same report without leaving; checkLessonState passes zero end time and duration to record
     * entry.
     */
    private void uploadClassStatistics(long startTime, long endTime, int lastTime) {
        CourseApiImpl.getInstance().updateClassStatistics(mCourse.getCourseId(), startTime, endTime, lastTime,
                new BaseCallBackContext<BaseResp, ResponseT<BaseResp>>(TeachingOneToOnePhoneFragment.this) {
                    @Override
                    public void onSucceed(ResponseT<BaseResp> responseData, Retrofit rObj) {
                        super.onSucceed(responseData, rObj);
                    }

                    @Override
                    public void onCodeError(String errorCode, String msg) {
                        super.onCodeError(errorCode, msg);
                    }
                });
    }

    //加载课堂的具体时间
    private void loadClassTime() {
        CourseApiImpl.getInstance().getClasstime(mCourse.getCourseId(),
                new BaseCallBackContext<ClasstimeResp, ResponseT<ClasstimeResp>>(TeachingOneToOnePhoneFragment.this) {
                    @Override
                    public void onSucceed(ResponseT<ClasstimeResp> responseData, Retrofit rObj) {
                        super.onSucceed(responseData, rObj);
                        if (null == responseData) {
                            connectStatusView.showState(ClassroomEnterView.EnterState.conf_problem);
                            ReportHelper.reportEventDefaultChannel(ReportEvent.GET_CLASS_TIME_FAILED,
                                    CourseApiImpl.GET_CLASS_TIME_FAILED + " reason:null == responseData");
                            ReportHelper.reportCaughtExceptionWithAgora(
                                    new Throwable(CourseApiImpl.GET_CLASS_TIME_FAILED + " reason:null == responseData"),
                                    ReportHelper.getEventIdTwelve());
                        } else {
                            ReportHelper.reportEventDefaultChannel(ReportEvent.GET_CLASS_TIME_SUCCESS, CourseApiImpl.GET_CLASS_TIME_SUCCESSED);
                            loadCoursewaresAfterTime();
                            mStartTime = responseData.getBizData().getStartTime();
                            mEndTime = responseData.getBizData().getEndTime();
                            mSysTime = responseData.getBizData().getSysTime();
                            if (UserInfoHelper.getUserInfo().getRole() == 2) {
                                homePageModel.reportEnterTime(mCourse.getCourseId(), mSysTime, mCourse.getInvideCode());
                            }
                        }
                    }

                    @Override
                    public void onCodeError(String errorCode, String msg) {
                        super.onCodeError(errorCode, msg);
                        CommonReports.reportPageView();
                        connectStatusView.showState(ClassroomEnterView.EnterState.conf_problem);
                        try {
                            ReportHelper.reportEventDefaultChannel(ReportEvent.GET_CLASS_TIME_FAILED, CourseApiImpl.GET_CLASS_TIME_FAILED);
                            ReportHelper.reportCaughtExceptionWithAgora(
                                    new Throwable(
                                            CourseApiImpl.GET_CLASS_TIME_FAILED + " errorCode:" + errorCode + " msg:" + msg),
                                    ReportHelper.getEventIdTwelve());
                        } catch (Exception e) {

                        }
                    }
                });
    }

    /**
     * Tears down in order: canvas refresh, download stop, countdown and orientation reset, local
     * video off for role 4, leaving the classroom, then the controllers, presenter, login, data
     * repo and loading view are released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        this.doodleView.refresh();
        CoursewareDownloader.stop();
        // 取消倒计时
        stopCountdowns();

        if (UserInfoHelper.getUserInfo().getRole() == 4) {
            videoPanel.setLocalVideoState(false);
        }
        // 离开教室
        TeachingController.leaveClassroom();
        teachingController.release();
        mCoursewarePresenter.release();
        LoginFacade.reset();
        DataRepoFactory.release(context);
        connectStatusView.release();
    }

    /**
     * Any exception from reading the member count is swallowed, so the count text may stay stale
     * while the waiting view still refreshes.
     */
    private void updateOnlineCount() {
        try {
            memberCountText.setText(teachingController.getMembers().size() + "人在线");
        } catch (Exception e) {

        }
        preClassView.refreshByRole();
    }

    /**
     * Reposts itself every second while closeCountdownSeconds is not negative; a countdown that
     * starts negative never ticks.
     */
    Runnable closeCountdownRunnable = new Runnable() {

        @Override
        public void run() {
            if (closeCountdownSeconds >= 0) {
                closeHandler.sendEmptyMessage(MSG_ONE);
                closeHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * At 30 seconds left a toast warns of the closing, at 0 the classroom-closed dialog appears;
     * the seconds keep dropping while paused, only the messages are skipped.
     */
    private Handler closeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_ONE) {
                if (!paused) {
                    if (closeCountdownSeconds == 0) {
                        AlertDialogUtil.showDialogForOneButton(mActivity, "教室已关闭", "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                long endTime = System.currentTimeMillis();
                                finishClassWithStatistics(mSysTime, System.currentTimeMillis(), (int) (endTime - mSysTime));
                            }
                        });
                    }
                    if (closeCountdownSeconds == 30) {
                        ToastUtils.showLongToast(context, closeCountdownSeconds + "秒后关闭教室");
                    }
                }
                closeCountdownSeconds--;
            }
        }
    };

    /**
     * Closing is 30 minutes after the course end: with the end at 12:00:00 and server time
     * 11:45:00 this gives 2700 seconds.
     */
    private void startCloseCountdown() {
        // 下课时间后30分钟关闭教室
        closeCountdownSeconds = (mCourse.getEndTime() + 30 * 60 * 1000L - mSysTime) / 1000;
        closeHandler.post(closeCountdownRunnable);
    }

    /**
     * Also resets the shared static screenOrientation to -1, so a new instance starts from an
     * unset orientation until onCreate marks portrait.
     */
    private void stopCountdowns() {
        if (countdownHandler != null && countdownRunnable != null)
            countdownHandler.removeCallbacks(countdownRunnable);
        if (closeHandler != null && closeCountdownRunnable != null)
            closeHandler.removeCallbacks(closeCountdownRunnable);
        if (orientationListener != null) {
            orientationListener.disable();
        }
        screenOrientation = -1;
    }

    @Override
    public void onMessage(String errorMessage) {
        noticeFlag = false;
    }

    @Override
    public void onFinish() {
        if (noticeFlag) {
            ToastUtils.showShortToast(getActivity(), context.getResources().getString(TeachingResources.StringIds.no_notice_tip));
            noticeFlag = false;
        }
    }

    @Override
    public void onUserUri(ConfUserUri userUri, int mode) {
        // Mute sync runs only for mode 1 and a level 3 or role 1 user: stored "3" broadcasts a
        // whole-class mute; with any status other than "4" and users present, a sync mute is sent
        // only when the joining user is role 1 or level 3; "4", or no users, broadcasts a
        // whole-class unmute.
        String isAllMute = AccountPreferences.getInstance().getMuteStatus(dbModel.getCourseId());
        if (null == isAllMute || isAllMute.equals("")) {
            isAllMute = "1";
            AccountPreferences.getInstance().setMuteStatus(dbModel.getCourseId(), 1);
        }
        if (1 == mode && (3 == UserInfoHelper.getUserInfo().getLevel() || 1 == UserInfoHelper.getUserInfo().getRole())) {
            if (isAllMute.equals("3")) {
                DebugUtils.printLogE("mute", "sendMuteMessage");
                sendMuteMessage("isAll", "5");
            } else if (!isAllMute.equals("4") && dbModel.getUserCount() > 0) {
                if (userUri.roleid == 1 || userUri.level == 3) {
                    DebugUtils.printLogE("mute", "sendMuteMessage sync");
                    sendMuteMessage("sync", "5");
                }
            } else {
                sendMuteMessage("isAll", "6");
            }
        }
    }

    /**
     * 加入会议
     */
    private void joinConference() {
        connectStatusView.startCountdown();
        if (connectStatusView.checkNetwork(context) && connectStatusView.checkMicPermission(context)) {
            connectStatusView.setMaxProgress(25);
            connectStatusView.setStepText(ClassroomEnterView.LoadingStep.one);
            LoginFacade.verify(mCourse.getCourseId(), context);
        }

    }

    // 校验身份通过后
    @Override
    public void loginOk() {
        // 完成度为50%
        connectStatusView.setMaxProgress(50);
        connectStatusView.setStepText(ClassroomEnterView.LoadingStep.two);
        initData();
    }

    /**
     * 显示加入会议失败
     */
    @Override
    public void loginDidFail() {
        connectStatusView.showState(ClassroomEnterView.EnterState.conf_problem);
    }

    @Override
    public void logoutOk() {
    }

    @Override
    public void logouted() {

    }

    @Override
    public void authRequire(String auth, String endpoint) {

    }

    /**
     * Called when the loading view finishes: the lesson state and online count are set up, and the
     * click on landscapeButton requests landscape, which then relays out through
     * onConfigurationChanged; tools and the main video layout are shown last.
     */
    @Override
    public void onProgressFinished() {
        final int role = UserInfoHelper.getUserInfo().getRole();
        if (role == 4 || role == 1) {
            videoPanel.refreshRemoteBinding();
        }
        // 开始计时
        checkLessonState();
        // 更新在线人数
        updateOnlineCount();
        // 切换横屏
        landscapeButton.performClick();
        updateTeacherControls();
        showGuide();
        if (mToolsController.getVisibleToolsLayout() != null) {
            mToolsController.getVisibleToolsLayout().setVisibility(View.VISIBLE);
        }

        if (!mainVisible) {
            videoPanel.showMainLayout();
        }
        mainVisible = true;
    }

    @Override
    public void onJoinResult(int errorCode, int account) {
        if (errorCode == 0 && account == 0) {
            ToastUtils.toastShort(context, "辅导员进入课室");
        }
    }

    @Override
    public void onLeaveResult(int errorCode, int account) {
    }

    /**
     * With no pending presenter actions every event is treated as a click on the canvas and
     * nothing is drawn. Otherwise finger and pen events drive the presenter; a second pointer sets
     * double touch, which stops MOVE drawing until the next UP, POINTER_UP or CANCEL. The method
     * always returns true, so every event is consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!mCoursewarePresenter.hasPendingActions()) {
            doodleView.performClick();
        } else {
            DoodleDefaults.ENABLED = true;
            DoodleDefaults.IS_SEND = true;
            DebugUtils.d("teaching", "IS_SEND:" + DoodleDefaults.IS_SEND);
            // 检测是否有第二个手指准备接触屏幕
            if (event.getPointerCount() >= 2) {
                mOnlineStatus.setDoubleTouch(true);
            }
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    DebugUtils.d("teaching", "ACTION_DOWN:" + event.getPointerCount());
                    mOnlineStatus.setMotionEvent(event);
                    mCoursewarePresenter.onTouchDown(event, mOnlineStatus.getCurPage());
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    DebugUtils.d("teaching", "ACTION_POINTER_DOWN:" + event.getPointerCount());
                    AppConstants.ismovedoodleview = true;
                    // 有两个及以上点触碰屏幕
                    mOnlineStatus.setDoubleTouch(true);
                    handlePointerDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    DebugUtils.d("teaching", "ACTION_MOVE:" + event.getPointerCount());
                    // 如果没有两点接触屏幕，那么进行画点操作
                    AppConstants.ismovedoodleview = true;
                    if (!mOnlineStatus.ismDoubleTouch()) {
                        mCoursewarePresenter.onTouchMove(event, mOnlineStatus.getCurPage());
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    DebugUtils.d("teaching", "ACTION_UP:" + event.getPointerCount());
                    AppConstants.ismovedoodleview = false;
                    handleTouchUp(event, mOnlineStatus.getCurPage());
                    mOnlineStatus.setDoubleTouch(false);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    DebugUtils.d("teaching", "ACTION_POINTER_UP:" + event.getPointerCount());
                    AppConstants.ismovedoodleview = false;
                    mOnlineStatus.setDoubleTouch(false);
                    handlePointerUp(event);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    DebugUtils.d("teaching", "ACTION_CANCEL:" + event.getPointerCount());
                    AppConstants.ismovedoodleview = false;
                    handleTouchUp(event, mOnlineStatus.getCurPage());
                    mOnlineStatus.setDoubleTouch(false);
                    break;
            }
        }
        return true;
    }

    /**
     * Exactly two pointers end the current stroke and switch to action mode 2; the drag start Y is
     * stored for any count.
     */
    private void handlePointerDown(MotionEvent event) {

        event.getX();
        final float y = event.getY();
        if (event.getPointerCount() == 2) {
            mCoursewarePresenter.onTouchUp(event, mOnlineStatus.getCurPage());
            mOnlineStatus.setAction_mode(2);
        }
        mOnlineStatus.setDragY(y);
    }

    /**
     * Lifting one of two fingers in action mode 2 returns to mode 0 and clears the stored drag Y.
     */
    private void handlePointerUp(MotionEvent event) {
        event.getX();
        final float y = event.getY();
        if (mOnlineStatus.getAction_mode() == 2 && event.getPointerCount() == 2) {
            float offY = y - mOnlineStatus.getDragY();
            mOnlineStatus.setAction_mode(0);
            mOnlineStatus.setDragY(0);
        }
    }

    /**
     * IS_SEND is cleared before the doodle view handles the UP. A real move needs more than 1 px
     * from the stored start in X, or in Y after removing the view offset; with start (100, 200),
     * offset 50 and UP at (100.5, 250.8), neither differs by over 1, so a click is performed
     * instead.
     */
    private void handleTouchUp(MotionEvent event, int path) {

        boolean isReallyMove = false;

        DoodleDefaults.IS_SEND = false;
        DebugUtils.d("teaching", "IS_SEND:" + DoodleDefaults.IS_SEND);
        this.doodleView.handleTouch(event);

        final float currentX = event.getX();
        final float currentY = event.getY();

        if ((Math.abs(currentX - mOnlineStatus.getStartX()) > 1) || ((Math.abs(currentY - this.doodleView.getOffsetY() - mOnlineStatus.getStartY())) > 1)) {
            isReallyMove = true;
        }

        if ((mOnlineStatus.getAction_mode() == 1) && isReallyMove) {
            mCoursewarePresenter.finishStroke();
        }

        if (isReallyMove != true) {
            // 如果没有触发move事件，那么就触发一次点击事件
            this.doodleView.performClick();
        }
    }

    /***************** 聊天键盘的表情、文字等操作 ******************/
    private void initChatKeyboard() {
        clickUtils = new ChatSendClickUtils();
        chatKeyboard.setOnOperationListener(new EmojiconPanelListener() {
            @Override
            public void onPanelClosed() {
                if (screenOrientation == ORIENTATION_LANDSCAPE) {
                    chatKeyboard.setVisibility(View.VISIBLE);
                    mToolsController.setChatSelected(true);
                    landscapeHelper.setInputText(chatKeyboard.getEditTextBox().getText().toString());
                }
            }

            // 键盘隐藏
            @Override
            public void onBackspace() {
                if (screenOrientation == ORIENTATION_LANDSCAPE) {
                    chatKeyboard.hideKeyboard(getActivity());
                    chatKeyboard.hideLayout();
                    chatKeyboard.setVisibility(View.INVISIBLE);
                    mToolsController.setChatSelected(false);
                    landscapeHelper.setInputText(chatKeyboard.getEditTextBox().getText().toString());
                }
            }

            @Override
            public void onTextInserted(String s) {
                // 调用发送方法
                sendChatMessage();
                chatKeyboard.hideLayout();
                chatKeyboard.hideKeyboard(getActivity());
            }

            // 发送表情
            @Override
            public void onFaceSelected(Faceicon mData) {
                sendChatMessage();
            }

            @Override
            public void onEmojiconSelected(Emojicon emojicon) {
                chatKeyboard.getEditTextBox().append(emojicon.getEmoji());
            }

            @Override
            public void onEmojiconLongPressed(Emojicon emojicon) {
                // 删除输入框中的emoji图标
                EmojiconEditHelper.backspace(chatKeyboard.getEditTextBox());
            }

            @Override
            public void onPageSelected(int position) {
            }

            // 根据状态切换发送按钮背景
            @Override
            public void onItemRemoved(int state) {
                if (state == 0) {
                    if (ProjectConfig.IS_PAD_PROJECT)
                        chatKeyboard.getSendBtn().setBackgroundResource(TeachingResources.Drawable.rectangle_464646_bg);
                    else
                        chatKeyboard.getSendBtn().setBackgroundResource(TeachingResources.Drawable.rectangle_d6d9d9_bg);
                } else {
                    chatKeyboard.getSendBtn().setBackgroundResource(TeachingResources.Drawable.public_button_background_orange_not_border);
                }

            }
        });
        // 表情数据
        List<String> reslist = new ArrayList<String>();
        File file = new File("");
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File file1 : files) {
                if (!file1.isHidden()) {
                    reslist.add(file1.getAbsolutePath());
                }
            }
        }
        chatKeyboard.setFaceData(reslist);
    }

    /**
     * Hides the bottom input and copies its text into the landscape panel, which must already
     * exist.
     */
    public void hideChatInput() {
        chatKeyboard.setVisibility(View.INVISIBLE);
        mToolsController.setChatSelected(false);
        landscapeHelper.setInputText(chatKeyboard.getEditTextBox().getText().toString());
    }

    /**
     * Makes the edit box focusable and focused first, then opens the soft keyboard 50 ms later and
     * brings the input to the front.
     */
    public void showChatInput() {
        chatKeyboard.setVisibility(View.VISIBLE);
        mToolsController.setChatSelected(true);
        chatKeyboard.getEditTextBox().setFocusable(true);

        chatKeyboard.getEditTextBox().setFocusableInTouchMode(true);
        chatKeyboard.getEditTextBox().requestFocus();
        chatKeyboard.postDelayed(new Runnable() {
            @Override
            public void run() {
                chatKeyboard.showKeyboard(getActivity());
                chatKeyboard.bringToFront();
            }
        }, 50);
    }

    /**
     * Shows the input with panel 1 open instead of the soft keyboard.
     */
    public void showChatInputKeyboard() {
        chatKeyboard.setVisibility(View.VISIBLE);
        mToolsController.setChatSelected(true);
        chatKeyboard.showLayout(1);
    }

    /**
     * Request 3 returns gallery picks in select_result, of which only the first is used; request
     * 100 uses the camera file in FileUtil.mTmpFile, which is deleted when neither teacher nor
     * assistant is present. Either way the upload waits under lock until the conference has
     * joined.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugUtils.d("teaching", "requestCode:" + requestCode + " resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            mOnlineStatus.setPicLocalUrl(null);
            ArrayList<String> list = data.getStringArrayListExtra("select_result");
            if (list != null && list.size() > 0) {
                synchronized (lock) {
                    mPendingImageUrl = list.get(0);
                    if (syncReady) {
                        uploadPicture(mPendingImageUrl, false);
                        mPendingImageUrl = null;
                    }
                }
            }
        }
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && FileUtil.mTmpFile != null) {
            if (hasTeacherOrAssistant()) {
                synchronized (lock) {
                    mPendingImageUrl = FileUtil.mTmpFile.getAbsolutePath();
                    if (syncReady) {
                        uploadPicture(mPendingImageUrl, true);
                        mPendingImageUrl = null;
                    }
                }
            } else {
                FileUtil.mTmpFile.delete();
                FileUtil.mTmpFile = null;
            }
        }
    }

    // 压缩并上传图片
    private void uploadPicture(String temp, boolean need) {

        try {
            mOnlineStatus.setPicLocalUrl(ImageUtil.compressAndSaveJPEG(context, temp, true, 200, need));

            if (mOnlineStatus.getPicLocalUrl() == null || mOnlineStatus.getPicLocalUrl().length() == 0) {
                mOnlineStatus.setPicLocalUrl(null);
                return;
            }
        } catch (IOException e) {
            return;
        }

        final String timeStamp = String.valueOf(System.currentTimeMillis());
        String key = mOnlineStatus.getSendImagePrefix() + "_" + timeStamp;
        DebugUtils.printLogI("teaching", "开始上传图片:" + mOnlineStatus.getPicLocalUrl());
        showProgessDialog(TeachingResources.StringIds.processing, TeachingResources.StringIds.processing, false);
        uploader = new Uploader(uploadHandler, UserInfoHelper.getUserInfo().getUid(), new File(mOnlineStatus.getPicLocalUrl()), key,
                mOnlineStatus.getSendImagePrefix());
        uploader.startUpload();
    }

    /**
     * what 1 is only logged; 2 is a failure that hides progress, shows a toast, deletes the camera
     * file and reports; 3 is success, which sends the file URL as a "file" attribute when a
     * teacher or assistant is present and also deletes the camera file.
     */
    HttpHandler uploadHandler = new HttpHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            HttpHandler.HandlerPara handlerPara = (HttpHandler.HandlerPara) msg.obj;
            switch (what) {
                case 1:
                    DebugUtils.printLogI("teaching", "1");
                    break;
                case 2:
                    // 上传图片失败
                    hidenProgessDialog();
                    DebugUtils.printLogI("teaching", "上传图片失败");
                    ToastUtils.toastShort(context, TeachingResources.StringIds.send_failed);
                    if (null != FileUtil.mTmpFile) {
                        FileUtil.mTmpFile.delete();
                        FileUtil.mTmpFile = null;
                    }
                    ReportHelper.reportCaughtExceptionWithAgora(new Throwable("上传图片失败"),
                            ReportHelper.getEventIdTwelve());
                    break;
                case 3:
                    // 上传图片成功
                    hidenProgessDialog();
                    if (hasTeacherOrAssistant()) {
                        UploadFileResp.FileEntity fileEntity = (UploadFileResp.FileEntity) handlerPara.getResultObj();
                        String jsonMsg = fileEntity.getFileUrl();
                        mCoursewarePresenter.sendAttribute("file", jsonMsg);
                        ToastUtils.toastShort(context, "图片上传成功，等待老师确认");
                        DebugUtils.printLogI("coursedebug", "上传图片成功:" + fileEntity.getFileUrl());
                    }

                    if (null != FileUtil.mTmpFile) {
                        FileUtil.mTmpFile.delete();
                        FileUtil.mTmpFile = null;
                    }
                    break;
            }
        }
    };

    /**
     * True when a teacher or assistant is present; when both are absent it also shows a toast, so
     * callers need not tell the user themselves.
     */
    private boolean hasTeacherOrAssistant() {
        boolean hasTeachOrAssistant = false;
        if (!(!TeachingController.hasTeacher() && !TeachingController.hasAssistant())) {
            hasTeachOrAssistant = true;
        } else {
            showToast(TeachingResources.StringIds.just_use_have_teacher);
        }
        return hasTeachOrAssistant;

    }

    /**
     * Every role except 2 pushes the current mic state from the tools controller.
     */
    private void updateTeacherControls() {
        if (UserInfoHelper.getUserInfo().getRole() != 2) {
            mToolsController.dispatchMicState();
        }
    }

    /**
     * Role 2 only sees the back button briefly. Others see back button and tools briefly when
     * AccountPreferences reports the guide flag set; otherwise both stay visible under
     * GuideOverlay, whose click starts the timed hiding.
     */
    private void showGuide() {
        if (UserInfoHelper.getUserInfo().getRole() == 2) {
            showTitleTemporarily(backButton);
        } else {
            final View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTitleTemporarily(backButton);
                    showTitleTemporarily(mToolsController.getVisibleToolsLayout());
                }
            };
            if (AccountPreferences.getInstance().getStudentGuideShow()) {
                showTitleTemporarily(backButton);
                showTitleTemporarily(mToolsController.getVisibleToolsLayout());
            } else {
                backButton.setVisibility(View.VISIBLE);
                mToolsController.getVisibleToolsLayout().setVisibility(View.VISIBLE);
                new GuideOverlay(context, mainLayout, click).show();
            }
        }
    }

    private CanvasSetupTask canvasTask;

    /**
     * An unfinished previous task is cancelled so two quick orientation changes lead to one
     * rebuild at the newest size.
     */
    private void restartCanvasTask() {
        if (canvasTask != null && canvasTask.getStatus() != AsyncTask.Status.FINISHED) {
            canvasTask.cancel(true);
        }
        canvasTask = new CanvasSetupTask();
        canvasTask.execute();
    }

    /**
     * Waits 200 ms on a background thread, then on the main thread clears and commits the
     * canvases, resizes them to doodleView's current size and passes that size to the presenter.
     */
    class CanvasSetupTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(200);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            DebugUtils.d("teaching", "SetCanvasAsyncTask");
            DebugUtils.d("canvas", "SetCanvasAsyncTask");
            doodleView.clearCanvases();
            doodleView.commit();
            doodleView.resize(doodleView.getWidth(), doodleView.getHeight());
            mCoursewarePresenter.setPageSize(doodleView.getWidth(), doodleView.getHeight());
            super.onPostExecute(result);
        }
    }
}

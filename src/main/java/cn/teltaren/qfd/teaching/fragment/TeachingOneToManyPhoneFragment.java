/*
 * Runs the phone classroom screen for a one-to-many lesson: it logs in, loads class times and
 * coursewares, enters the conference, and then shows courseware pages under a doodle overlay, a
 * chat list with an unread badge, notices, quizzes and mute controls. Loading is a chain of
 * callbacks: initNetworkCourse logs in, loginOk calls initData, the class-time response loads
 * teacher coursewares, onCoursewaresReady adds draft pages, enableCoursewareListeners opens the
 * classroom and onEnterSuccess completes the progress. All courseware pages share one index space
 * in lessonState: teacher pages first, then ten draft pages, then picture pages, and a page's
 * index decides which map the pager shows. Two Handler-driven once-a-second countdowns cover the
 * wait before the lesson and the automatic close 30 minutes after the scheduled end. The static
 * orientationState decides which chat input and notice panel are active.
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
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.ConfUserUri;
import cn.teltaren.android.qtapplib.bean.Faceicon;
import cn.teltaren.android.qtapplib.bean.ImageBean;
import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.android.qtapplib.bean.MuteVideoBean;
import cn.teltaren.android.qtapplib.bean.OlineBean;
import cn.teltaren.android.qtapplib.bean.StatisticsResultBean;
import cn.teltaren.android.qtapplib.bean.TeachingData.ConfImageConfirmData;
import cn.teltaren.android.qtapplib.bean.VolumnBean;
import cn.teltaren.android.qtapplib.bean.course1v1.DataRepoBean;
import cn.teltaren.android.qtapplib.bean.schedule.MuteListBean;
import cn.teltaren.android.qtapplib.bean.schedule.OTMScheduleDto;
import cn.teltaren.android.qtapplib.cache.CoursewareImageCache;
import cn.teltaren.android.qtapplib.callback.ConfEvents;
import cn.teltaren.android.qtapplib.callback.SessionEvents;
import cn.teltaren.android.qtapplib.chatnotice.QuizController;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.datamanager.MsgDbHelper;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.impl.CourseApiImpl;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.ClasstimeResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.CoursewaresResp;
import cn.teltaren.android.qtapplib.justalk.ParticipantModel;
import cn.teltaren.android.qtapplib.justalk.doodle.view.DoodleView;
import cn.teltaren.android.qtapplib.model.ClassCallbacks;
import cn.teltaren.android.qtapplib.model.CommonReports;
import cn.teltaren.android.qtapplib.model.doodle.DoodleCallbacks;
import cn.teltaren.android.qtapplib.model.repo.DataRepo;
import cn.teltaren.android.qtapplib.model.repo.DataRepoManager;
import cn.teltaren.android.qtapplib.presenter.DoodleDelegatePresenter;
import cn.teltaren.android.qtapplib.presenter.LoginFacade;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.ChatSendClickUtils;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.DimensionUtil;
import cn.teltaren.android.qtapplib.utils.NetWorkUtils;
import cn.teltaren.android.qtapplib.utils.ScreenUtils;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.AppConstants;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.android.qtapplib.utils.sp.AccountPreferences;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.android.qtapplib.widget.Emojicon;
import cn.teltaren.android.qtapplib.widget.EmojiconEditHelper;
import cn.teltaren.android.qtapplib.widget.EmojiconPanelListener;
import cn.teltaren.android.qtapplib.widget.KJChatKeyboard;
import cn.teltaren.qfd.teaching.TeachingResources;
import cn.teltaren.qfd.teaching.activity.TeachMainActivity;
import cn.teltaren.qfd.teaching.activity.TeachingOneToManyCreatNoticehoneActivity;
import cn.teltaren.qfd.teaching.activity.TeachingOneToManyMemberPhoneActivity;
import cn.teltaren.qfd.teaching.adapter.CourseViewPagerAdapter;
import cn.teltaren.qfd.teaching.adapter.MessageAdapter;
import cn.teltaren.qfd.teaching.chat.MessageCallbacks;
import cn.teltaren.qfd.teaching.chat.MessageController;
import cn.teltaren.qfd.teaching.lesson.TeachingController;
import cn.teltaren.qfd.teaching.listener.TeachingOtmPhoneOnPageChangeListener;
import cn.teltaren.qfd.teaching.view.ChatLandscapeController;
import cn.teltaren.qfd.teaching.view.ClassroomEnterView;
import cn.teltaren.qfd.teaching.view.HackyViewPager;
import cn.teltaren.qfd.teaching.view.LandscapeNoticeView;
import cn.teltaren.qfd.teaching.view.PortraitNoticeView;
import cn.teltaren.qfd.teaching.view.TeachingOtmJudgeResultView;
import cn.teltaren.qfd.teaching.view.TeachingOtmMarkingResultView;
import cn.teltaren.qfd.teaching.view.TeachingOtmOptionResultView;
import cn.teltaren.qfd.teaching.view.TeachingOtmQuizPanel;
import cn.thinkjoy.common.protocol.ResponseT;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import retrofit.Retrofit;

/**
 * Most behaviour enters through the overridden callbacks below, because this fragment is the
 * listener for conference, session, quiz, doodle, class, chat and loading events as well as view
 * clicks and touches; dataRepo, lessonState and the three presenters built in onCreateView are the
 * state those callbacks read and change.
 */
public class TeachingOneToManyPhoneFragment extends BaseFragment implements OnClickListener, OnTouchListener, ConfEvents.Listener
        , SessionEvents.Listener, QuizController.QuizEventListener, DoodleCallbacks.DoodleListener, ClassCallbacks.ConfCallback
        , ClassCallbacks.UserUriCallback, BaseFragment.CommonInitMethod, MessageCallbacks.ChatView, ClassroomEnterView.LoadingCallback {

    /**
     * 文件夹包含关键字作为文件命名前缀常量
     */
    public static final String TEACHING_DIR_PREFIX = "teachingOneToMany/";
    /**
     * 课件类型
     */
    private static final int MODE_NONE = 0x000;
    /**
     * Page kinds chosen from a page index by selectCoursewareType: MODE_ONE for pages in the
     * teacher courseware map, MODE_TWO for draft pages and MODE_THREE for picture pages, each with
     * its own url map in lessonState.
     */
    private static final int MODE_ONE = 0x001;
    private static final int MODE_TWO = 0x002;
    private static final int MODE_THREE = 0x003;
    private static final int MODE_FOUR = 0x004;
    /**
     * Size threshold the pull-down history handler checks when deciding whether older messages can
     * be prepended without trimming messages from the end of the list.
     */
    private static final int MAX_CHAT_BADGE = 20;
    /**
     * orientationState is set to STATE_PORTRAIT_ACTIVE (1) for portrait, while landscape is
     * written as the literal 0 and teardown writes -1.
     */
    public static final int STATE_PORTRAIT_ACTIVE = 1;
    public static final int STATE_LANDSCAPE_ACTIVE = 2;
    public static final int STATE_LOADING = 3;
    /* 是否Pause */
    private boolean paused = false;
    /* 系统时间 */
    private long sysStartTime = 0L;
    /**
     * Both come from the class-time response; startLessonTimer treats 0 as unset, so a zero start
     * means the lesson hasn't begun and a non-zero end means it is over. sysStartTime above is the
     * server time from the same response and is the base of both countdowns and of every duration
     * reported to class statistics.
     */
    private long lessonStartTime = 0L;
    private long lessonEndTime = 0L;

    /**
     * 关闭教室倒计时(秒)
     **/
    private long closeCountdownSeconds = 0L;

    /**
     * pullRefreshList wraps chatListView, which is its refreshable view; the list's first row is
     * the header view inflated in initView.
     */
    private PullToRefreshListView pullRefreshList;
    private ListView chatListView;

    /**
     * Backing list shared by the chat adapter and the landscape chat controller: new batches are
     * appended at the end and pulled history is prepended at the front.
     */
    private LinkedList<MessageBean> messageList = new LinkedList<MessageBean>();

    /**
     * Filled once in onCreate from the default display and reused unchanged by every later layout
     * calculation, including after rotation.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int statusBarHeight = 0;

    /* notice */
    private TextView createNoticeBtn;

    /**
     * Set only when the user asks for the notice; onMessage clears it when a notice arrives, and
     * onFinish shows a no-notice toast if it is still set.
     */
    private Boolean noticePending = false;

    /* 教室状态 */
    private OlineBean lessonState = new OlineBean();

    /* 配置是否发生变化 */
    private boolean configChanged = false;

    /* 加载历史消息 */
    private long loadTime = 0L;

    /*****************************小红点start***********************************************/
    private TextView msgTipView;
    /**
     * Counts message batches that arrived while the list was in free-scroll state 1; it drives the
     * number shown in msgTipView.
     */
    private int unreadCount = 0;
    // 0-静止滚动或滚到底寸止 1-自由滚动 2-发送消息时滚动 3-手动点击显示此条未读消息时滚动
    private int scrollState = 0;

    /*****************************小红点end*************************************************/

    private HashMap<String, Integer> muteMap = new HashMap<String, Integer>();

    /**
     * While testMsgMode is true, sendChatMessage replaces the typed text with a numbered probe
     * line and postTestMessageTask keeps sending.
     */
    int testMsgCount = 0;
    boolean testMsgMode = false;

    private final int countdownMessageWhat = 1;

    /** 教室状态及倒计时 **/
    private RelativeLayout headerLayout;
    /**
     * Portrait-only areas: both are hidden for landscape and shown again for portrait, by
     * onConfigurationChanged and by the sensor listener.
     */
    private View portraitShade;
    private RelativeLayout memberArea;
    private RelativeLayout courseArea;

    private LinearLayout coursewareLoadingLayout;

    /* 答题管理 */
    private QuizController conferenceManager;

    private ImageView portraitIcon;
    private DoodleView doodleView;
    /**
     * pagerCourse pages the courseware images through courseAdapter; it stays hidden until the
     * lesson is on or the countdown reaches zero with coursewares ready, and installTouchBlocker
     * is applied when it is revealed.
     */
    private HackyViewPager pagerCourse;
    private RelativeLayout waitingLayout;
    private TextView timeBeforeLessonView;
    private TextView startLessonView;
    private TextView memberCountView;
    private TextView landscapeText;
    private TextView titleView;
    private TextView draftText;
    /* 聊天输入框 */
    private KJChatKeyboard chatKeyboard;
    private LinearLayout memberLayout;
    private RelativeLayout rootLayout;
    private RelativeLayout topLayout;
    private RelativeLayout statisticsLayout;
    /**
     * Defers page loads by 200 ms while AppConstants.isconfigchange is set; see
     * showCoursewarePage.
     */
    private FragmentHandler fragmentHandler;
    /* 公告面板 */
    private LandscapeNoticeView portraitPanel;
    /**
     * Two notice panels share lessonState: memberPanel, a PortraitNoticeView in memberArea, is
     * shown in portrait, and portraitPanel, a LandscapeNoticeView over courseArea, is shown in
     * landscape.
     */
    private PortraitNoticeView memberPanel;
    /* 横屏聊天 */
    private ChatLandscapeController muteController;
    /* 发送消息连续点击 */
    private ChatSendClickUtils sendClickUtils;
    /**
     * Read from the intent; onLessonStateChanged offers the post-lesson dialog only when this
     * isn't 401.
     */
    private int stepStatus;
    private uk.co.senab.photoview.d photoViewAttacher;
    /************************** 数据 **************************/
    /* 课程信息 */
    private OTMScheduleDto courseSchedule;
    /* 教室Id */
    private String classroomId;
    /* 加载页面层 */
    private ClassroomEnterView statusView;
    /* 聊天列表,mListView=mPullRefreshListView.getRefreshableView() */
    private MessageAdapter messageAdapter;
    /* 聊天列表头部 */
    private View headerView;
    /* 教师端可以显示的课件类型，当前默认课件状态 */
    private int coursewareType = MODE_ONE;
    /**
     * Set in onAttach(Activity), which runs before onCreate, so onCreate can already read the
     * window service from it.
     */
    private Activity hostActivity;
    /* 课件数量 */
    private int coursewareCount;
    /* 教案数量 */
    private int draftCount;
    /* 课件名称 */
    private String[] coursewareNames;

    /* viewpager 横滑 */
    private CourseViewPagerAdapter courseAdapter;
    /**
     * At most one pending SetCanvasTask: each configuration change cancels an unfinished one
     * before starting a new one.
     */
    private SetCanvasTask canvasTask;
    private OrientationEventListener orientationListener;
    private LayoutInflater inflater;
    private Button sendBtn;
    /**
     * Ticks once a second while the pre-lesson count isn't negative: it sends what 1 to
     * countdownHandler, which renders and then decrements the count, and reposts itself. Starting
     * at 2, the screen shows 2, 1 and 0 seconds, the count drops to -1 and the next run ends the
     * chain.
     */
    Runnable lessonCountdownTask = new Runnable() {
        @Override
        public void run() {
            if (lessonState.getTimeBeforeLesson() >= 0) {
                countdownHandler.sendEmptyMessage(1);
                countdownHandler.postDelayed(this, 1000);
            }
        }
    };

    /* 上课倒计时 */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                // While paused the text isn't updated, but the decrement below still runs, so the
                // count keeps pace with real time.
                if (!paused) {
                    // Under a minute the seconds are shown; otherwise minutes are rounded up by
                    // integer division plus one, e.g. 125 s gives 125/60+1 = 3 minutes, and
                    // exactly 120 s also gives 3.
                    if (lessonState.getTimeBeforeLesson() < 60) {
                        timeBeforeLessonView.setText("还有" + lessonState.getTimeBeforeLesson() + "秒");
                    } else {
                        timeBeforeLessonView.setText("还有" + (int) (lessonState.getTimeBeforeLesson() / 60 + 1) + "分钟");
                    }
                    /* 上课前倒数 */
                    if (lessonState.getTimeBeforeLesson() == 0) {
                        timeBeforeLessonView.setText(TeachingResources.StringIds.teaching_coursewares_not_prepared);

                        startLessonView.setVisibility(View.GONE);
                        if (lessonState.isCourseWareReady()) {
                            if (waitingLayout.getVisibility() == View.VISIBLE) {
                                waitingLayout.setVisibility(View.GONE);
                            }
                            pagerCourse.setVisibility(View.VISIBLE);
                        }
                        pagerCourse.installTouchBlocker();
                    }
                }
                DebugUtils.d("hxd", "mTimeBeforeLesson:" + lessonState.getTimeBeforeLesson() + "s");
                lessonState.setTimeBeforeLesson(lessonState.getTimeBeforeLesson() - 1);
            }
        }

    };

    /**** 关闭倒计时定时器 ****/
    Runnable closeCountdownTask = new Runnable() {
        @Override
        public void run() {
            if (closeCountdownSeconds >= 0) {
                closeHandler.sendEmptyMessage(1);
                closeHandler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * Guard for enableCoursewareListeners so listeners are registered and the classroom opened
     * once per fragment; it only becomes true inside that method.
     */
    private boolean coursewaresLoaded = false;
    /**
     * 关闭教室(下课后30分钟自动关闭教室)
     ****/
    private Handler closeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (!paused) {
                    // At zero a one-button dialog reports class statistics from sysStartTime to
                    // now and finishes the host activity; at exactly 30 seconds left a toast warns
                    // that the classroom will close.
                    if (closeCountdownSeconds == 0) {
                        AlertDialogUtil.showDialogForOneButton(hostActivity, "教室已关闭", "确定", new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                long end = System.currentTimeMillis();
                                long duration = end - sysStartTime;
                                updateClassStatisticsSilently(sysStartTime, System.currentTimeMillis(), (int) duration);
                                hostActivity.finish();
                            }
                        });
                    } else if (closeCountdownSeconds == 30) {
                        ToastUtils.showLongToast(context, closeCountdownSeconds + "秒后" + "关闭教室");
                    }

                }
                closeCountdownSeconds--;
            }

        }
    };
    /**
     * Created in onCreateView after the views, the repository and the login request; onDestroy
     * releases lessonPresenter and doodlePresenter.
     */
    private DoodleDelegatePresenter doodlePresenter;
    private MessageController chatPresenter;
    private TeachingController lessonPresenter;
    private DataRepo dataRepo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Display width and height are read in the orientation current at creation, and
        // orientationState is then set to portrait, so a first portrait configuration change
        // returns early.
        WindowManager wm = (WindowManager) this.hostActivity.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        DebugUtils.d("hxd", "mScreenWidth:" + screenWidth + " mScreenHeight:" + screenHeight);
        statusBarHeight = ScreenUtils.getStatusHeight(this.getActivity());
        orientationState = STATE_PORTRAIT_ACTIVE;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // initView uses this inflater for the chat list header; it is set here, before
        // onCreateView runs.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.hostActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Setup order matters: intent extras are read before courseSchedule is used, initView
        // creates statusView and the panels later steps use, setAdapter needs chatListView and
        // doodleView, and initNetworkCourse starts the login whose loginOk callback later runs
        // initData.
        View rootView = inflater.inflate(TeachingResources.Layout.teaching_one_to_many_phone_fragment_layout, null);
        /* Intent携带参数 */
        readIntentExtras();
        /* 进入另一节课时删除上节课的聊天记录 */
        if (!AccountPreferences.getInstance().getCurCourseId().equals(courseSchedule.getCourseId())) {
            clearMessages();
            AccountPreferences.getInstance().setCurCourseId(courseSchedule.getCourseId());
        }

        // The repository is initialised for this course before initView, so later steps and the
        // three presenters share this one instance.
        dataRepo = DataRepoManager.getInstance(context);
        DataRepoBean dataRepoBean = new DataRepoBean(courseSchedule.getCourseId());
        dataRepo.init(context, dataRepoBean);
        /* 控件初始化 */
        initView(rootView);

        /* 定制View */
        setCourseAreaHeight(screenWidth * 3 / 4);

        /* 适配器 */
        setAdapter();
        /* 注册消息监听 */
        initChatKeyboard();
        /* 初始网络 */
        initNetworkCourse();
        /* 初始化Presenters */
        chatPresenter = new MessageController(dataRepo, this);
        lessonPresenter = new TeachingController(context, dataRepo, this);
        doodlePresenter = new DoodleDelegatePresenter(dataRepo, doodleView, lessonState, this, null);
        backView.setOnClickListener(this);
        TeachMainActivity.setCurrentFragment(this);
        fragmentHandler = new FragmentHandler(this);
        // Posted so it runs after layout: the list's measured height is written back as a fixed
        // layout height, freezing its size at the first layout.
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams pLayoutParams = pullRefreshList.getLayoutParams();
                int width = pullRefreshList.getHeight();
                pLayoutParams.height = width;
                pullRefreshList.setLayoutParams(pLayoutParams);
            }
        });
        return rootView;
    }

    /**
     * Gives courseArea the full screenWidth and the given height with no side margins; the
     * portrait callers pass screenWidth*3/4, e.g. 1080 px wide gives 810 px high, a 4:3 area.
     */
    private void setCourseAreaHeight(int h) {
        RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) courseArea.getLayoutParams();
        l.height = h;
        l.width = screenWidth;
        l.leftMargin = 0;
        l.rightMargin = 0;
        DebugUtils.printLogE("h:" + l.height + " width:" + l.width);
        courseArea.setLayoutParams(l);
    }

    /**
     * 翻转横屏
     */
    public void updateCourseAreaLandscape() {
        // The height is the creation-time width minus the status bar and the width keeps 4:3,
        // centred by equal margins within the creation-time height: for 1080 by 1920 with a 72 px
        // bar, height 1008, width 1344 and margins (1920-1344)/2 = 288.
        int w = (screenWidth - statusBarHeight) * 4 / 3;
        RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) courseArea.getLayoutParams();
        l.height = screenWidth - statusBarHeight;
        l.width = w;
        l.leftMargin = (screenHeight - (screenWidth - statusBarHeight) * 4 / 3) / 2;
        l.rightMargin = l.leftMargin;
        DebugUtils.printLogE("updateCourseAreaLandspace h:" + l.height + " width:" + l.width
                + "mScreenHeight = " + screenHeight);
        courseArea.setLayoutParams(l);
    }

    /**
     * 切换回竖屏
     */
    public void updateCourseAreaPortrait() {
        // Uses the same size arithmetic as updateCourseAreaLandscape but drops the centring
        // margins.
        int w = (screenWidth - statusBarHeight) * 4 / 3;
        RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) courseArea.getLayoutParams();
        l.height = screenWidth - statusBarHeight;
        l.width = w;
        l.leftMargin = 0;
        l.rightMargin = 0;
        DebugUtils.printLogE("updateCourseAreaLandspace h:" + l.height + " width:" + l.width
                + "mScreenHeight = " + screenHeight);
        courseArea.setLayoutParams(l);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false lets the touch continue to the view's own handling.
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // isconfigchange makes showCoursewarePage defer page loads by 200 ms until onEnterSuccess
        // resets it.
        AppConstants.isconfigchange = true;
        configChanged = true;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape is stored as 0; a repeated landscape change returns early, so the panels
            // and the landscape chat controller aren't set up twice.
            if (orientationState == 0) {
                return;
            }
            orientationState = 0;
            portraitShade.setVisibility(View.GONE);
            memberArea.setVisibility(View.GONE);

            updateCourseAreaLandscape();


            if (muteController == null) {
                muteController = new ChatLandscapeController(topLayout, screenWidth, screenHeight, this);
            }
            memberPanel.hide();
            portraitPanel.show();
            // The landscape chat input is put in mute mode when this course's stored mute status
            // is "3", matching the keyboard state initView sets for portrait.
            if (AccountPreferences.getInstance().getMuteStatus(courseSchedule.getCourseId()).equals("3")) {
                /* 当处于全体禁言时，横屏时禁言UI */
                muteController.setMuteMode(true);
            } else {
                /* 非全体禁言时，横屏反转禁言UI */
                muteController.setMuteMode(false);
            }
            hideChatKeyboard();

            muteController.activatePanel();


            DebugUtils.d("hxd", "ORIENTATION_LANDSCAPE");
        } else {
            // Returns early when already portrait, which includes the portrait state onCreate sets
            // before any change arrives.
            if (orientationState == STATE_PORTRAIT_ACTIVE) {
                return;
            }
            // setSystemUiVisibility needs API 16, so older devices skip restoring the visible
            // system UI.
            if (Build.VERSION.SDK_INT >= 16) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }

            orientationState = STATE_PORTRAIT_ACTIVE;

            portraitIcon.setVisibility(View.GONE);
            portraitShade.setVisibility(View.VISIBLE);
            memberArea.setVisibility(View.VISIBLE);

            setCourseAreaHeight(screenWidth * 3 / 4);
            courseArea.setPadding(0, 0, 0, 0);

            // A controller created here attaches to rootLayout, while initView and the landscape
            // branch use topLayout.
            if (muteController == null) {
                muteController = new ChatLandscapeController(rootLayout, screenWidth, screenHeight, this);
            }
            muteController.deactivatePanel();
            /*  成员面板  */
            memberPanel.show();
            portraitPanel.hide();

            showChatKeyboard();

            DebugUtils.d("hxd", "ORIENTATION_PORTRAIT");
        }
        // After either branch the doodle canvas is rebuilt by SetCanvasTask, which waits 200 ms
        // before resizing the canvas to the doodle view.
        if (canvasTask != null && canvasTask.getStatus() != AsyncTask.Status.FINISHED) {
            canvasTask.cancel(true);
        }
        canvasTask = new SetCanvasTask();
        canvasTask.execute();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the courseware image cache, stops both countdowns and the orientation listener,
        // stops any quiz, releases the presenters, logs out and releases the shared repository and
        // the loading view; releaseTimers also resets the static orientationState to -1.
        doodleView.refresh();
        /** 清除图片缓存 **/
        CoursewareImageCache.clear();
        releaseTimers();
        if (conferenceManager != null) {
            conferenceManager.stopQuiz();
        }
        TeachingController.release();
        this.lessonPresenter.destroy();
        doodlePresenter.release();
        LoginFacade.logout();
        LoginFacade.release();
        DataRepoManager.release(context);
        statusView.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing paused re-enables the UI steps of both countdown handlers, which kept counting
        // while paused.
        paused = false;
        pagerCourse.postInvalidate();
        courseAdapter.notifyDataSetChanged();
        lessonPresenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        lessonPresenter.pause();
    }

    /* 0-横屏 1-竖屏 -1-未初始化 */
    public static int orientationState = -1;

    /**
     * Looks up every view and then builds the objects that depend on them: the two notice panels
     * over lessonState, the chat header, the loading view and the landscape chat controller; it
     * registers this fragment as the login listener before initNetworkCourse calls login.
     */
    @Override
    public void initView(View rootView) {
        rootLayout = (RelativeLayout) rootView.findViewById(TeachingResources.Id.rlMain);
        topLayout = (RelativeLayout) rootView.findViewById(TeachingResources.Id.rlMainTop);
        statisticsLayout = (RelativeLayout) rootView.findViewById(TeachingResources.Id.rlTestStatistics);
        createNoticeBtn = (TextView) rootView.findViewById(TeachingResources.Id.creat_notice_btn);
        msgTipView = (TextView) rootView.findViewById(TeachingResources.Id.msg_tip_phone);
        portraitShade = rootView.findViewById(TeachingResources.Id.teacher_oline_disuss_layout);
        memberArea = (RelativeLayout) rootView.findViewById(TeachingResources.Id.teacher_oline_vertical_only);
        doodleView = (DoodleView) rootView.findViewById(TeachingResources.Id.dv);
        pagerCourse = (HackyViewPager) rootView.findViewById(TeachingResources.Id.dfvpCourse);
        waitingLayout = (RelativeLayout) rootView.findViewById(TeachingResources.Id.rlStudentWaiting);
        headerLayout = (RelativeLayout) rootView.findViewById(TeachingResources.Id.rlHeader);
        portraitIcon = (ImageView) rootView.findViewById(TeachingResources.Id.ivOrientationPortrait);
        landscapeText = (TextView) rootView.findViewById(TeachingResources.Id.tvOrientationLandscape);
        backView = (TextView) rootView.findViewById(TeachingResources.Id.tvBack);
        draftText = (TextView) rootView.findViewById(TeachingResources.Id.tvDraftText);
        chatKeyboard = (KJChatKeyboard) rootView.findViewById(TeachingResources.Id.chat_msg_input_box);
        // The send button belongs to the keyboard widget, so onClick recognises it by reference
        // rather than by id.
        sendBtn = chatKeyboard.getSendBtn();
        pullRefreshList = (PullToRefreshListView) rootView.findViewById(TeachingResources.Id.chat_listview);
        timeBeforeLessonView = (TextView) rootView.findViewById(TeachingResources.Id.tvTimeBeforeLesson);
        startLessonView = (TextView) rootView.findViewById(TeachingResources.Id.tvStartLesson);
        memberLayout = (LinearLayout) rootView.findViewById(TeachingResources.Id.llMember);
        chatListView = pullRefreshList.getRefreshableView();
        memberCountView = (TextView) rootView.findViewById(TeachingResources.Id.tvMemberCount);
        titleView = (TextView) rootView.findViewById(TeachingResources.Id.tvTitle);
        coursewareLoadingLayout = (LinearLayout) rootView.findViewById(TeachingResources.Id.llCourseWareLoading);
        courseArea = (RelativeLayout) rootView.findViewById(TeachingResources.Id.rlCourseArea);
        portraitShade.setVisibility(View.VISIBLE);
        chatKeyboard.getFaceBtn().setBackgroundResource(TeachingResources.Drawable2.icon_face_phone_normal);
        portraitIcon.setVisibility(View.GONE);
        titleLayout = (RelativeLayout) rootView.findViewById(TeachingResources.Id.rlTitle);
        portraitBtn = (Button) rootView.findViewById(TeachingResources.Id.orientationPortraitBtn);
        chatBtn = (Button) rootView.findViewById(TeachingResources.Id.btnChat);
        if (courseSchedule != null && courseSchedule.getTitle() != null) {
            titleView.setText(courseSchedule.getTitle());
        }
        memberPanel = new PortraitNoticeView(memberArea, lessonState);
        portraitPanel = new LandscapeNoticeView(courseArea, lessonState);
        headerView = inflater.inflate(TeachingResources.Layout.chat_list_head_view, chatListView, false);
        chatListView.addHeaderView(headerView);
        // A missing or empty stored mute status is replaced by "1" and saved; the avatar handlers
        // and onUserUri repeat this defaulting so each reads a non-empty value. Status "3" starts
        // the keyboard muted.
        String muteStatus = AccountPreferences.getInstance().getMuteStatus(courseSchedule.getCourseId());
        if (muteStatus == null || muteStatus.equals("")) {
            muteStatus = "1";
            AccountPreferences.getInstance().setMuteStatus(courseSchedule.getCourseId(), 1);
        }
        if (muteStatus.equals("3")) {
            chatKeyboard.setMuted(true);
        }
        LoginFacade.setLoginListener(this);
        // statusView must exist before initNetworkCourse, which shows it and reports network and
        // login progress through it.
        statusView = new ClassroomEnterView(hostActivity, rootLayout, this);
        muteController = new ChatLandscapeController(topLayout, screenWidth, screenHeight, this);
    }


    @Override
    public void initData() {
        // Third loading step at progress 85: sets the per-course courseware cache directory,
        // requests class time, which chains into the courseware load, and reads the mute list from
        // the local database, then resets the repository, hooks its callbacks and requests the
        // notice before creating the quiz controller.
        statusView.setMaxProgress(85);
        statusView.setStepText(ClassroomEnterView.LoadingStep.three);
        TeachingConstant.COURSE_WARES_DIR = FileUtil.getAccountCacheImageDir() + "teachingOneToManyCourseWares/" + this.courseSchedule.getCourseId() + "/";
        loadClassTime();
        loadMuteList();

        dataRepo.reset();
        dataRepo.setConfCallback((ClassCallbacks.ConfCallback) this);
        dataRepo.setUserUriCallback((ClassCallbacks.UserUriCallback) this);
        dataRepo.requestNotice(context, this);
        conferenceManager = new QuizController(courseSchedule.getCourseId(), this);
    }

    @Override
    public void setAdapter() {
        // courseAdapter starts with no page urls; showCourseware later swaps in the teacher, draft
        // or picture map together with its mode.
        courseAdapter = new CourseViewPagerAdapter(context, null, doodleView, screenWidth, pagerCourse);
        pagerCourse.setAdapter(courseAdapter);


        // The chat adapter holds messageList itself, so every change to that list is followed by
        // refresh or notifyDataSetChanged.
        messageAdapter = new MessageAdapter(getActivity(), messageList, createPageListener());
        chatListView.setAdapter(messageAdapter);
    }

    @Override
    public void setListener() {
        chatBtn.setOnClickListener(this);
        portraitBtn.setOnClickListener(this);
        doodleView.setOnClickListener(this);
        memberLayout.setOnClickListener(this);
        portraitIcon.setOnClickListener(this);
        landscapeText.setOnClickListener(this);
        msgTipView.setOnClickListener(this);
        createNoticeBtn.setOnClickListener(this);
        pagerCourse.addOnPageChangeListener(new TeachingOtmPhoneOnPageChangeListener(doodleView, pagerCourse));
        sendBtn.setOnClickListener(this);
        pullRefreshList.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Highest last-visible position seen during touch scrolling; compared on idle to tell
            // whether the user ended further down.
            private int MAX_VISIBLE_POSITION = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // On idle, ending further down than before while in free-scroll state 1 clears
                    // the badge and returns to state 0; otherwise, if the last row isn't visible,
                    // state becomes 1 so new batches raise the badge instead of jumping to the
                    // bottom.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        final int visibleItemCount = view.getLastVisiblePosition();
                        if (visibleItemCount > MAX_VISIBLE_POSITION) {
                            if (1 == TeachingOneToManyPhoneFragment.this.scrollState && visibleItemCount >= MAX_VISIBLE_POSITION) {
                                unreadCount = 0;
                                msgTipView.setVisibility(View.GONE);
                                TeachingOneToManyPhoneFragment.this.scrollState = 0;
                            }
                        } else if (chatListView.getLastVisiblePosition() < messageList.size() && TeachingOneToManyPhoneFragment.this.scrollState != 1) {
                            TeachingOneToManyPhoneFragment.this.scrollState = 1;
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        int tempVisibleItemCount = view.getLastVisiblePosition();
                        if (tempVisibleItemCount > MAX_VISIBLE_POSITION) {
                            MAX_VISIBLE_POSITION = tempVisibleItemCount;
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        pullRefreshList.setOnScrollToLastCallBackListener(new PullToRefreshBase.OnScrollToLastCallBackListener() {
            @Override
            public void onScrollToLast() {

            }
        });
        pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // History is read relative to the first message's dt timestamp; a dt that isn't a
                // number falls back to 0.
                if (messageList != null && messageList.size() > 0) {
                    long loadDt = 0;
                    try {
                        loadDt = Long.parseLong(messageList.get(0).getDt());
                    } catch (NumberFormatException e) {
                    }
                    LinkedList<MessageBean> msgList = loadHistoryMessages(loadDt);
                    LinkedList<MessageBean> cloneMsgList = new LinkedList<>();
                    // The loaded rows are reversed before being prepended at the front.
                    for (int i = 0; i < msgList.size(); i++) {
                        cloneMsgList.add(msgList.get(msgList.size() - i - 1));
                    }
                    if (cloneMsgList.size() > 0) {
                        // All are prepended when the total stays under MAX_CHAT_BADGE (20), e.g.
                        // 15 shown plus 3 older gives 18; otherwise the tail is trimmed: 15 shown
                        // plus 10 older drops 9 from the end, leaving 6, then prepends 10 for 16,
                        // while 25 older than 15 shown clears the list and leaves the 25.
                        if (cloneMsgList.size() + messageList.size() < MAX_CHAT_BADGE) {
                            messageList.addAll(0, cloneMsgList);
                        } else {
                            int removeDataSize = 0;
                            if (cloneMsgList.size() > messageList.size()) {
                                messageList.clear();
                            } else {
                                removeDataSize = cloneMsgList.size() - 1;
                            }
                            if (removeDataSize >= 0) {
                                for (int i = 0; i < removeDataSize; i++) {
                                    messageList.removeLast();
                                }
                                messageList.addAll(0, cloneMsgList);
                            }
                        }
                        messageAdapter.notifyDataSetChanged();
                    }
                }
                // 刷新完成
                pullRefreshList.postDelayed(new Runnable() {
                    public void run() {
                        pullRefreshList.onRefreshComplete();
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    /**
     * 聊天列表点击监听
     */
    private MessageClickListener createPageListener() {
        return new MessageClickListener() {
            @Override
            public void onItemClick(View v, int position) {

            }

            @Override
            public void onAvatarClick(View v, int position) {
                // Only a user with level 3 or role 1 opens the mute dialog from an avatar, and not
                // while the course's stored status is "3"; the tapped message's "userid_role" key
                // finds the participant record, and no dialog opens if none is found.
                if (UserInfoHelper.getUserInfo().getLevel() == 3 || UserInfoHelper.getUserInfo().getRole() == 1) {
                    String muteStatus = AccountPreferences.getInstance().getMuteStatus(courseSchedule.getCourseId());
                    if (muteStatus == null || muteStatus.equals("")) {
                        muteStatus = "1";
                        AccountPreferences.getInstance().setMuteStatus(courseSchedule.getCourseId(), 1);
                    }
                    if (!muteStatus.equals("3")) {
                        MessageBean bean = (MessageBean) messageAdapter.getItem(position);
                        DebugUtils.printLogE("czq", "cmd userid = " + bean.getUserid());
                        if (bean != null) {
                            String uri = bean.getUserid() + "_" + bean.getRole();
                            ConfUserUri conf = lessonPresenter.getUserUri(uri);
                            if (conf != null) {
                                showMuteDialog(conf, bean.getUserid());
                            }
                        }
                    } else {
                        ToastUtils.showShortToast(getActivity(), "已经开启静音模式");
                    }
                }
            }

            @Override
            public void onAvatarLongClick(View v, int position) {
                // A long press follows the same checks and path as a tap.
                if (UserInfoHelper.getUserInfo().getLevel() == 3 || UserInfoHelper.getUserInfo().getRole() == 1) {
                    String muteStatus = AccountPreferences.getInstance().getMuteStatus(courseSchedule.getCourseId());
                    if (muteStatus == null || muteStatus.equals("")) {
                        muteStatus = "1";
                        AccountPreferences.getInstance().setMuteStatus(courseSchedule.getCourseId(), 1);
                    }
                    if (!muteStatus.equals("3")) {
                        MessageBean bean = (MessageBean) messageAdapter.getItem(position);
                        if (bean != null) {
                            String uri = bean.getUserid() + "_" + bean.getRole();
                            ConfUserUri conf = lessonPresenter.getUserUri(uri);
                            if (conf != null) {
                                showMuteDialog(conf, bean.getUserid());
                            }
                        }
                    } else {
                        ToastUtils.showShortToast(getActivity(), "已经开启静音模式");
                    }
                }
            }

        };
    }

    @Override
    public void onMessagesLoaded(List<MessageBean> messageModels, long startTime) {
        // loadTime records the start time of the latest batch.
        loadTime = startTime;

        // A batch arriving while the list's end isn't visible moves state 0 to 1, so the user
        // isn't pulled to the bottom.
        if (pullRefreshList.getRefreshableView().getLastVisiblePosition() < messageList.size() && scrollState == 0) {
            scrollState = 1;
        }
        if (messageModels != null && messageModels.size() > 0) {
            // If the batch's first message has the same recDt as the last message already shown,
            // it is dropped so it isn't shown twice.
            String recDt = messageModels.get(0).getRecDt();
            int end = 0;
            if (messageList.size() > 0 && (end = messageList.size() - 1) >= 0) {
                MessageBean messageModel = messageList.get(end);
                if (messageModel.getRecDt().equals(recDt)) {
                    messageModels.remove(0);
                }
            }
            messageList.addAll(messageModels);
            messageAdapter.refresh();

            muteController.showMessages(messageList);
            // Any state other than 1 (idle, just sent or badge tapped) scrolls to the last row and
            // clears the badge; in state 1 the badge counts batches, showing 1 to 98 and then
            // "99+" once the count reaches 99.
            if (1 != scrollState) {
                unreadCount = 0;
                msgTipView.setVisibility(View.GONE);
                int position = (messageAdapter.getCount() > 0) ? (messageAdapter.getCount() - 1) : messageAdapter.getCount();
                chatListView.setSelection(position);
                scrollState = 0;
            } else {
                unreadCount++;
                msgTipView.setVisibility(View.VISIBLE);
                if (unreadCount < 99) {
                    msgTipView.setText(String.valueOf(unreadCount));
                } else {
                    msgTipView.setText("99+");
                }
            }
        }
    }

    @Override
    public void onMuteStatusChanged(String value, String tag) {
        // Tag "3" carries notice text: the notice is reopened on both panels and shown on the one
        // for the current orientation, 0 for landscape and 1 for portrait.
        if (tag.equals("3")) {
            lessonState.setNoticeClose(false);
            memberPanel.setNotice(value);
            portraitPanel.setNotice(value);
            if (orientationState == 0) {
                portraitPanel.show();
            } else if (orientationState == 1) {
                memberPanel.show();
            }
        } else if (tag.equals("5")) {
            if (value.equals("isAll")) {
                chatKeyboard.setMuted(true);
                chatKeyboard.hideLayout();
                chatKeyboard.hideKeyboard(getActivity());
            } else {
                muteMap.put(value, 0);
            }
            if (1 != UserInfoHelper.getUserInfo().getRole() && 3 != UserInfoHelper.getUserInfo().getLevel()) {
                muteController.setMuteMode(true);
            }
        } else if (tag.equals("6")) {
            if (value.equals("isAll")) {
                chatKeyboard.setMuted(false);
            } else {
                muteMap.remove(value);
            }
            if (1 != UserInfoHelper.getUserInfo().getRole() && 3 != UserInfoHelper.getUserInfo().getLevel()) {
                muteController.setMuteMode(false);
            }
        }
    }

    @Override
    public void onAttendeeStateChanged(String value) {

    }

    private void sendMuteMessage(String id, String action) {
        // Commands are sent through the chat presenter; receivers see them in onMuteStatusChanged
        // with the action as tag.
        chatPresenter.sendCommand(id, action);
    }

    /**
     * 初始化输入键盘
     */
    private void initChatKeyboard() {
        sendClickUtils = new ChatSendClickUtils();
        chatKeyboard.setOnOperationListener(new EmojiconPanelListener() {

            @Override
            public void onPanelClosed() {
                // Landscape only: closing the emoji panel keeps the keyboard widget visible and
                // copies its text to the landscape controller, so both inputs show the same draft.
                if (orientationState == 0) {
                    chatKeyboard.setVisibility(View.VISIBLE);
                    muteController.setInputText(chatKeyboard.getEditTextBox().getText().toString());
                }
            }

            @Override
            public void onBackspace() {
                // In landscape a backspace event hides the soft keyboard and the widget, again
                // copying the draft across.
                if (orientationState == 0) {
                    chatKeyboard.hideKeyboard(getActivity());
                    chatKeyboard.setVisibility(View.GONE);
                    muteController.setInputText(chatKeyboard.getEditTextBox().getText().toString());
                }
            }

            @Override
            public void onTextInserted(String text) {
                // Inserting text sends at once and closes both the emoji panel and the soft
                // keyboard.
                sendChatMessage();
                chatKeyboard.hideLayout();
                chatKeyboard.hideKeyboard(getActivity());
            }

            @Override
            public void onFaceSelected(Faceicon faceicon) {
                sendChatMessage();
            }

            @Override
            public void onEmojiconSelected(Emojicon emojicon) {
                chatKeyboard.getEditTextBox().append(emojicon.getEmoji());
            }

            @Override
            public void onEmojiconLongPressed(Emojicon emojicon) {
                EmojiconEditHelper.backspace(chatKeyboard.getEditTextBox());
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onItemRemoved(int position) {
                // Position 0 selects one of two drawables according to
                // ProjectConfig.IS_PAD_PROJECT; any other position selects a third.
                if (position == 0) {
                    if (ProjectConfig.IS_PAD_PROJECT) {
                        chatKeyboard.getSendBtn().setBackgroundResource(TeachingResources.Drawable2.rectangle_464646_bg);
                    } else {
                        chatKeyboard.getSendBtn().setBackgroundResource(TeachingResources.Drawable2.rectangle_d6d9d9_bg);
                    }
                } else {
                    chatKeyboard.getSendBtn().setBackgroundResource(TeachingResources.Drawable2.public_button_background_orange_not_border);
                }

            }
        });
        // 添加所有emojis
        List<String> list = new ArrayList<String>();
        File f = new File("");
        if (f.isDirectory()) {
            for (File file : f.listFiles()) {
                if (!file.isHidden()) {
                    list.add(file.getAbsolutePath());
                }
            }
        }
        chatKeyboard.setFaceData(list);

        // Touching the chat list closes the panel and soft keyboard; returning false keeps the
        // list scrolling.
        chatListView.setOnTouchListener(createChatTouchListener());
    }

    private OnTouchListener createChatTouchListener() {
        return new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                chatKeyboard.hideLayout();
                chatKeyboard.hideKeyboard(getActivity());
                return false;
            }
        };
    }

    /**
     * 禁言或解除禁言
     *
     * @param userUri
     * @param id
     */
    private void sendMuteCommand(ConfUserUri userUri, String id) {
        // A muteStatus of 1 sends unmute ("6"); any other value sends mute ("5").
        if (1 == userUri.muteStatus) {
            sendMuteMessage(id, "6");
        } else {
            sendMuteMessage(id, "5");
        }
    }

    private void showMuteDialog(final ConfUserUri userUri, final String id) {
        String message = null;
        // Targets with level 3 or role 1 get a toast instead of a dialog; the confirm text uses
        // the unmute wording when muteStatus is 1.
        if (3 == userUri.level || 1 == userUri.roleid) {
            ToastUtils.showLongToast(context, context.getResources().getString(TeachingResources.StringIds.mute_authorization_tip));
        } else {
            if (1 == userUri.muteStatus) {
                message = "确定解除禁言:" + userUri.username;
            } else {
                message = "确定禁言:" + userUri.username;
            }
            AlertDialogUtil.showAlertDialog(this.hostActivity, null, message, "取消", "确定", null,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // On confirm, muting oneself is refused, roleid 1 or 3 targets are
                            // refused, and an offline member gets a toast instead of a command;
                            // the online check uses the same uid-role key the command carries.
                            if (UserInfoHelper.getUserInfo().getUid().equals(userUri.uid)) {
                                ToastUtils.showLongToast(context, context.getResources().getString(TeachingResources.StringIds.mute_myself_tip));
                            } else {
                                if (1 != userUri.roleid && 3 != userUri.roleid) {
                                    String uidRole = StringUtils.getUidRole(userUri.uid, userUri.roleid);
                                    if (lessonPresenter.isMemberOnline(uidRole)) {
                                        sendMuteCommand(userUri, uidRole);
                                    } else {
                                        ToastUtils.showLongToast(context,
                                                context.getResources().getString(TeachingResources.StringIds.member_leave_meetting_tip));
                                    }
                                } else {
                                    ToastUtils.showLongToast(getActivity(), getActivity().getResources().getString(TeachingResources.StringIds.mute_authorization_tip));
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 获取Intent传递参数
     */
    private void readIntentExtras() {
        // A default schedule is assigned first so courseSchedule isn't null when the intent has no
        // "courseBean"; stepStatus keeps its current value when its extra is absent.
        courseSchedule = new OTMScheduleDto();

        Intent intent = hostActivity.getIntent();

        if (intent.hasExtra("stepStatus")) {
            stepStatus = intent.getIntExtra("stepStatus", 0);
        }

        if (intent.hasExtra("classroomId")) {
            lessonState.setClassroomId(intent.getStringExtra("classroomId"));
        }

        if (intent.hasExtra("courseBean")) {
            courseSchedule = intent.getParcelableExtra("courseBean");
        }
    }

    /**
     * 发送聊天消息
     */
    public void sendChatMessage() {
        // The fast-click check is skipped in ProjectConfig.DEBUG_MODE; in test mode the typed text
        // is replaced by a numbered line containing the conference id.
        if (!ProjectConfig.DEBUG_MODE && sendClickUtils.isFastSendClick()) {
            Toast.makeText(getActivity(), getString(TeachingResources.StringIds.chat_send_too_fast_tip), Toast.LENGTH_SHORT).show();
        } else {
            String text = chatKeyboard.getEditTextBox().getText().toString();
            if (testMsgMode) {
                text = "测试消息: confid= " + lessonPresenter.getConfId() + " " + testMsgCount++;
            }
            if (TextUtils.isEmpty(text)) {
                Toast.makeText(getActivity(), getString(TeachingResources.StringIds.chat_send_char_empty_tip), Toast.LENGTH_SHORT).show();
            } else {
                chatPresenter.sendMessage(text);
                // State 2 makes the next incoming batch scroll to the bottom.
                scrollState = 2;
                chatKeyboard.getEditTextBox().setText("");
                if (muteController != null) {
                    muteController.setInputText("");
                }
            }
        }
    }

    private void startTestMessages() {
        // The flag is set before the loop is posted, because the loop exits as soon as it reads
        // false.
        testMsgMode = true;
        postTestMessageTask();
    }

    private void stopTestMessages() {
        testMsgMode = false;
        testMsgCount = 0;
    }

    /**
     * 每隔100毫秒发送一条测试消息
     */
    private void postTestMessageTask() {
        ThreadPoolManager.postLongTask(new ThreadPoolTask("createTestMsg") {
            @Override
            public void doTask(Object o) {
                // Runs on a pool thread and sends every 100 ms until stopTestMessages clears
                // testMsgMode; an exception is printed and the loop continues.
                while (testMsgMode) {
                    try {
                        Thread.sleep(100L);
                        sendChatMessage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onActionAttr(int page, int actionId, float a, int b) {
    }

    @Override
    public void onActionPosition(int page, float x, float y, boolean b, boolean c) {
    }

    @Override
    public void onRedo(int page) {
        // A redo for any page clears every canvas of the doodle view.
        doodleView.clearCanvases();
    }

    @Override
    public void onPageSelected(int selectedPage) {
        // 状态检查
        DebugUtils.d("hxd", "selectPageAction path:" + selectedPage);
        // When coursewares are ready the pager is revealed if needed, any action in progress is
        // ended and the page shown; before that only the page index is stored in lessonState.
        if (lessonState.isCourseWareReady()) {

            if (waitingLayout.getVisibility() == View.VISIBLE) {
                waitingLayout.setVisibility(View.GONE);
            }
            if (pagerCourse.getVisibility() != View.VISIBLE) {
                pagerCourse.setVisibility(View.VISIBLE);
                pagerCourse.installTouchBlocker();
            }

            resetActionMode();
            showCoursewarePage(selectedPage);
        } else {
            // 课件没准备好时, 只记录当前页
            lessonState.setCurPage(selectedPage);
        }
    }


    @Override
    public void onImageReceived(String value, String path, int page) {
        // The page index decides the courseware kind; draftText is shown only for draft pages.
        lessonState.setCurPage(page);
        DebugUtils.d("hxd", "recvImage path:" + path);
        selectCoursewareType(page);
        switch (coursewareType) {
            case MODE_ONE:
                draftText.setVisibility(View.GONE);
                showCourseware(coursewareType, false);
                break;
            case MODE_TWO:
                draftText.setVisibility(View.VISIBLE);
                showCourseware(coursewareType, false);
                break;
            case MODE_THREE:
                draftText.setVisibility(View.GONE);
                // A picture page equal to the current total count is appended: it goes into the
                // full map at that index and into the picture map at page minus teacher and draft
                // counts, e.g. 5 teacher and 10 draft pages put page 15 at picture index 0.
                if (page == lessonState.getAllCoursewaresUrls().size()) {
                    lessonState.getAllCoursewaresUrls().put(page, path);
                    lessonState.getPictureCoursewaresUrls().put(page - lessonState.getTeacherCoursewaresUrls().size() - lessonState.getDraftUrls().size(), path);
                    showCourseware(coursewareType, false);
                } else {
                    showCourseware(coursewareType, true);
                }
                break;
        }
    }


    @Override
    public void onCanvasReady() {

    }

    @Override
    public void onLessonStateChanged(String value) {
        DebugUtils.d("hxd", "recvLessonState:" + value);
        // "6" marks the lesson on and reveals the pager; "2" marks it over and, unless stepStatus
        // is 401, offers a dialog whose confirm starts the comment activity by action string with
        // the schedule; "8" redraws and resyncs all pages.
        if (value.equals("6")) {
            lessonState.setLessonOn(true);
            if (waitingLayout.getVisibility() == View.VISIBLE) {
                waitingLayout.setVisibility(View.GONE);
            }
            ToastUtils.toastShort(context, TeachingResources.StringIds.teaching_class_on);
            pagerCourse.setVisibility(View.VISIBLE);
            pagerCourse.installTouchBlocker();
            courseArea.setBackgroundColor(Color.parseColor("#323232"));
        } else if (value.equals("2")) {
            lessonState.setLessonOn(false);
            ToastUtils.toastShort(context, TeachingResources.StringIds.teaching_class_over);
            if (stepStatus != 401) {
                // 学生没有评论过，下课后询问评论,完成上课流程
                AlertDialogUtil.showAlertDialog(hostActivity, 0, TeachingResources.StringIds.lesson_over_go_comment,
                        TeachingResources.StringIds.cancle, TeachingResources.StringIds.go_comment, null, new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent("cn.teltaren.qfdapp.courselistphone.activity.CourseStudentCommentActivity");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("bean", (Parcelable) courseSchedule);
                                getContext().startActivity(intent);
                            }
                        });
            }
        } else if (value.equals("8")) {
            doodleView.redraw();
            doodlePresenter.syncPages(lessonState.getAllCoursewaresUrls());
        }

    }

    @Override
    public void onPairReceived(String first, String second) {
    }

    @Override
    public void onImageSent(String value, String path, int page) {
        // A path already in the full map isn't added again, but the page is still selected.
        if (!lessonState.getAllCoursewaresUrls().containsValue(path)) {
            doodlePresenter.addImagePage(value, path, page);
        }
        onPageSelected(page);
    }

    @Override
    public void onTripleReceived(String first, String second, String third) {
    }

    @Override
    public void onImageConfirmed(ConfImageConfirmData.Data data) {

    }

    @Override
    public void onMapReceived(Map<Integer, String> map, int selectedPage, String identifier) {
        // Applied only when the identifier is empty or contains this user's uid-role-school key;
        // new urls go into the full map, the doodle pages and the picture map shifted by the
        // teacher plus draft count, and urls already present are skipped.
        if (identifier.equals("") || identifier.contains(StringUtils.getUidRoleSchoolCode())) {
            Map<Integer, String> pictureCoursewares = new HashMap<>();
            int teacherCoursewares = lessonState.getTeacherCoursewaresUrls().size();
            int draftStart = teacherCoursewares + lessonState.getDraftUrls().size();
            for (int key : map.keySet()) {
                String url = map.get(key);
                if (!lessonState.getAllCoursewaresUrls().containsValue(url)) {
                    lessonState.getAllCoursewaresUrls().put(key, url);
                    doodlePresenter.addImagePage("", url, key);
                    // 将白板的保存到图片课件中
                    pictureCoursewares.put(key - draftStart, url);
                }
            }
            // 将所有的白板插入到图片课件map中
            lessonState.getPictureCoursewaresUrls().putAll(pictureCoursewares);
            onPageSelected(selectedPage);
        }
    }

    @Override
    public void onStringReceived(String value) {
    }

    @Override
    public void onQuizMessage(String fsn, String message) {
        // Quiz messages are queued on the quiz controller, which answers through the
        // QuizEventListener methods below.
        this.conferenceManager.enqueueMessage(fsn, message);
    }

    @Override
    public void onTextDeleted(String value) {
    }

    @Override
    public void onDataReceived(String message) {
    }


    @Override
    public void onConnectSuccess() {
        hidenProgessDialog();
    }

    @Override
    public void onEnterSuccess() {
        // Entering the room ends deferred page loading, refreshes the count and canvas, starts the
        // heartbeat and repository sync, restores any running quiz and takes loading to 100.
        AppConstants.isconfigchange = false;
        hidenProgessDialog();
        refreshOnlineCount();
        refreshDoodleCanvas();
        lessonPresenter.startHeartbeat();
        dataRepo.startSync();
        //进入房间立刻拿取答题
        conferenceManager.restoreQuizStatus();
        statusView.setMaxProgress(100);
        statusView.setStepText(ClassroomEnterView.LoadingStep.four);
    }

    @Override
    public void onConnectFailed() {
        statusView.showState(ClassroomEnterView.EnterState.conf_problem);
    }

    @Override
    public void onRoomCodeReceived(String roomCode) {
        // A null or empty room code ends loading with conf_problem; otherwise the conference is
        // joined with the schedule's type.
        if (roomCode == null || roomCode.length() == 0) {
            statusView.showState(ClassroomEnterView.EnterState.conf_problem);

        } else {
            lessonPresenter.joinConference(roomCode, courseSchedule.getType());
        }
    }

    @Override
    public void onLoginFailed() {
        statusView.showState(ClassroomEnterView.EnterState.conf_problem);
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onParticipantJoined(ParticipantModel participantModel) {
        // When a participant with roleid 1 joins and no teacher coursewares are loaded yet, they
        // are requested again.
        if (participantModel.getConfUserUri().roleid == 1) {
            ToastUtils.toastShort(context, TeachingResources.StringIds.teaching_teacher_come);
            if (lessonState.getTeacherCoursewaresUrls() == null || lessonState.getTeacherCoursewaresUrls().size() == 0) {
                loadTeacherCoursewares();
            }
        }
        refreshOnlineCount();
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onResumed() {
    }

    @Override
    public void onKicked() {
        ToastUtils.toastShort(context, TeachingResources.StringIds.teaching_kicked);
    }

    /**
     * 服务器端【强制】退出会议
     */
    @Override
    public void onConfEnded() {
        // The negative button finishes the activity; the positive one re-enters through
        // openClassroom.
        AlertDialogUtil.showAlertDialog(hostActivity, 0, TeachingResources.StringIds.conf_did_leaved,
                TeachingResources.StringIds.cancle, TeachingResources.StringIds.sure,
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        hostActivity.finish();
                    }
                }, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openClassroom();
                    }
                });
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void onRoomClosed() {
        // Reports statistics from sysStartTime to now before finishing, as the close countdown's
        // dialog does.
        AlertDialogUtil.showDialogForOneButton(hostActivity, "教室已关闭", "确定", new OnClickListener() {
            @Override
            public void onClick(View view) {
                long end = System.currentTimeMillis();
                long duration = end - sysStartTime;
                updateClassStatisticsSilently(sysStartTime, System.currentTimeMillis(), (int) duration);
                hostActivity.finish();
            }
        });
    }

    @Override
    public void onParticipantLeft(ParticipantModel participantModel) {
        refreshOnlineCount();
        // Only a local role 4 user is told when a roleid 1 participant leaves.
        if (UserInfoHelper.getUserInfo().getRole() == 4 && participantModel.getConfUserUri().roleid == 1) {
            ToastUtils.toastShort(context, TeachingResources.StringIds.teaching_teacher_leave_class);
        }
    }

    public void hideChatKeyboard() {
        // The draft is copied to the landscape controller as the keyboard widget is hidden.
        chatKeyboard.setVisibility(View.GONE);
        muteController.setInputText(chatKeyboard.getEditTextBox().getText().toString());
    }

    public void showChatKeyboard() {
        chatKeyboard.setVisibility(View.VISIBLE);
        chatKeyboard.getEditTextBox().setFocusable(true);
        chatKeyboard.getEditTextBox().setFocusableInTouchMode(true);
        // Only in landscape is focus requested and the soft keyboard opened, after a 50 ms delay.
        if (orientationState == 0) {
            chatKeyboard.getEditTextBox().requestFocus();
            chatKeyboard.postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatKeyboard.showKeyboard(getActivity());
                }
            }, 50);
        }
    }

    public void showChatKeyboardPanel() {
        chatKeyboard.setVisibility(View.VISIBLE);
        chatKeyboard.showLayout(1);
    }

    public void closeChatKeyboard() {
        chatKeyboard.hideLayout();
    }

    @Override
    public void onVolumeChanged(VolumnBean value) {

    }

    @Override
    public void onVideoStarted() {
    }

    @Override
    public void onVideoStopped() {
    }

    @Override
    public void onMuteVideo(MuteVideoBean value) {
    }

    @Override
    public void onNetworkChanged(int value) {


    }

    @Override
    public void onVideoStateChanged(int value) {

    }

    /**
     * 停止之前的动画层
     */
    private void resetActionMode() {
        // Only action mode 1 is ended: pending actions are flushed and the mode and previous x and
        // y reset to 0.
        if (lessonState.getAction_mode() == 1) {
            doodlePresenter.flushActions();
            lessonState.setAction_mode(0);
            lessonState.setPreX(0);
            lessonState.setPreY(0);
        }
    }

    /**
     * 显示课件
     *
     * @param page
     */
    private void showCoursewarePage(int page) {
        // The page is recorded and redrawn at once; during a configuration change its load waits
        // 200 ms on fragmentHandler, otherwise it loads now.
        lessonState.setCurPage(page);
        doodleView.redraw();
        doodlePresenter.selectPage(page);

        if (AppConstants.isconfigchange) {
            Message message = new Message();
            message.what = 1;
            message.obj = page;
            fragmentHandler.sendMessageDelayed(message, 200);
        } else {
            doodlePresenter.loadPage(page, true);
        }

    }

    /**
     * Same index split as selectCoursewareType without storing a selection: with 5 teacher and 10
     * draft pages, 3 is MODE_ONE, 7 MODE_TWO and 15 or more MODE_THREE; with no teacher or draft
     * pages every non-negative page is MODE_THREE, and a negative page gives -1.
     */
    private int getCoursewareType(int page) {

        int totalCoursewares = lessonState.getAllCoursewaresUrls().size();
        int teacherCoursewares = lessonState.getTeacherCoursewaresUrls().size();
        int draftCoursewares = lessonState.getDraftUrls().size();

        if (page >= teacherCoursewares + draftCoursewares) {
            return MODE_THREE;
        } else if (page >= 0 && page < teacherCoursewares) {
            return MODE_ONE;
        } else if (page >= teacherCoursewares && page < teacherCoursewares + draftCoursewares) {
            return MODE_TWO;
        }

        return -1;
    }

    /**
     * 显示指定类型的课件
     *
     * @param coursewareType
     * @param needReturn
     */
    private void showCourseware(int coursewareType, boolean needReturn) {
        // The pager index is the page minus the pages of earlier kinds: draft page 7 with 5
        // teacher pages is item 2, and picture page 17 with 5 teacher and 10 draft pages is item
        // 2.
        int selection = 0;
        switch (coursewareType) {
            case MODE_ONE:
                selection = lessonState.getTeacherCoursewaresSelection();
                break;
            case MODE_TWO:
                selection = lessonState.getDraftSelection() - lessonState.getTeacherCoursewaresUrls().size();
                break;
            case MODE_THREE:
                selection = lessonState.getPictureSelection() - lessonState.getTeacherCoursewaresUrls().size() - lessonState.getDraftUrls().size();
                break;
            default:
                break;
        }
        if (coursewareType == MODE_ONE || coursewareType == MODE_TWO) {
            // If the adapter is already in this mode only the pager position moves, except that
            // during a configuration change the draft urls are reloaded; a different mode sets the
            // doodle grid and swaps the adapter's urls and mode first.
            if (coursewareType == courseAdapter.getMode()) {
                if (AppConstants.isconfigchange) {
                    switch (coursewareType) {
                        case MODE_TWO:
                            doodleView.setGridVisible(2, false);
                            courseAdapter.setPageUrls(lessonState.getDraftUrls());
                            courseAdapter.setMode(coursewareType);
                            courseAdapter.notifyDataSetChanged();
                            break;
                        case MODE_THREE:
                            doodleView.setGridVisible(3, false);
                            courseAdapter.setPageUrls(lessonState.getPictureCoursewaresUrls());
                            courseAdapter.setMode(coursewareType);
                            courseAdapter.notifyDataSetChanged();
                            break;
                    }
                }
                pagerCourse.setCurrentItem(selection, false);
            } else {
                switch (coursewareType) {
                    case MODE_ONE:
                        doodleView.setGridVisible(1, true);
                        courseAdapter.setPageUrls(lessonState.getTeacherCoursewaresUrls());
                        courseAdapter.setMode(coursewareType);
                        courseAdapter.notifyDataSetChanged();
                        break;
                    case MODE_TWO:
                        doodleView.setGridVisible(2, false);
                        courseAdapter.setPageUrls(lessonState.getDraftUrls());
                        courseAdapter.setMode(coursewareType);
                        courseAdapter.notifyDataSetChanged();
                        break;
                }
                pagerCourse.setCurrentItem(selection, false);
            }
        }
        // Picture pages always reload the adapter from the picture map before positioning, since
        // that map grows in onImageReceived and onMapReceived.
        if (coursewareType == MODE_THREE) {
            doodleView.setGridVisible(3, false);
            courseAdapter.setPageUrls(lessonState.getPictureCoursewaresUrls());
            courseAdapter.setMode(coursewareType);
            courseAdapter.notifyDataSetChanged();

            if (coursewareType != courseAdapter.getMode()) {
                pagerCourse.setCurrentItem(selection, false);
            } else {
                pagerCourse.setCurrentItem(selection, false);
            }
        }
        // Reads the coursewareType field, set by selectCoursewareType, to make the doodle view
        // visible for picture pages.
        if (this.coursewareType == MODE_THREE) {
            doodleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据页码确定课件类型并记录选中页
     *
     * @param page
     */
    private void selectCoursewareType(int page) {
        // Also stores the page as the selection of its kind, which showCourseware later turns into
        // a pager index; a page outside every range changes neither.
        int totalCoursewares = lessonState.getAllCoursewaresUrls().size();
        int teacherCoursewares = lessonState.getTeacherCoursewaresUrls().size();
        int draftCoursewares = lessonState.getDraftUrls().size();

        if (page >= teacherCoursewares + draftCoursewares) {
            coursewareType = MODE_THREE;
            lessonState.setPictureSelection(page);

        } else if (page >= 0 && page < teacherCoursewares) {
            coursewareType = MODE_ONE;
            lessonState.setTeacherCoursewaresSelection(page);

        } else if (page >= teacherCoursewares && page < teacherCoursewares + draftCoursewares) {
            coursewareType = MODE_TWO;
            lessonState.setDraftSelection(page);
        }

    }

    private void refreshDoodleCanvas() {
        // With any coursewares loaded, the canvas becomes read-only, is sized to the doodle view
        // and the current page is reset to 0.
        DoodleDelegatePresenter.applyRolePermissions();
        if (lessonState.getAllCoursewaresUrls() != null && lessonState.getAllCoursewaresUrls().size() > 0) {
            doodlePresenter.setReadOnly(true);
            doodleView.resize(doodleView.getWidth(), doodleView.getHeight());
            doodlePresenter.setPageSize(doodleView.getWidth(), doodleView.getHeight());
            lessonState.setCurPage(0);
        }
    }

    private void loadMuteList() {
        // Only level 3 or role 1 users rebuild muteMap from the stored mute list, keyed by user id
        // with the role as value.
        if (UserInfoHelper.getUserInfo().getLevel() == 3 || UserInfoHelper.getUserInfo().getRole() == 1) {
            MsgDbHelper messageDb = new MsgDbHelper();
            List<MuteListBean> muteList = messageDb.getMuteList(courseSchedule.getCourseId());
            muteMap = new HashMap<String, Integer>();
            for (MuteListBean muteListBean : muteList) {
                muteMap.put(muteListBean.getUserid(), muteListBean.getRole());
            }
        }
    }

    private void resetCoursewareSelection() {
        // 重置课件id
        lessonState.setTeacherCoursewaresSelection(0);
        loadTeacherCoursewares();
    }

    private void onCoursewaresReady() {
        // Appends 10 draft pages after the teacher pages, all using the same stripe image: with 5
        // teacher pages, draft keys 0 to 9 map to full keys 5 to 14 and draftSelection starts at
        // 5.
        lessonState.setDraftSelection(lessonState.getTeacherCoursewaresUrls().size());
        String filePath = getBackgroundImageDir() + "draft_stripes.png";
        int totalCoursewares = lessonState.getTeacherCoursewaresUrls().size();
        for (int i = 0; i < 10; i++) {
            lessonState.getDraftUrls().put(i, filePath);
            lessonState.getAllCoursewaresUrls().put(totalCoursewares + i, filePath);
        }
        courseAdapter.notifyDataSetChanged();

        showCourseware(coursewareType, false);
        lessonState.setCourseWareReady(true);

        // 学生端加载课件状态
        if (coursewaresLoaded && UserInfoHelper.getUserInfo().getRole() == 4) {
            doodlePresenter.loadPages(lessonState.getAllCoursewaresUrls());

            if (lessonState.isLessonOn()) {
                doodlePresenter.deleteFile("7");
            } else if (lessonState.getTimeBeforeLesson() <= 0) {
                timeBeforeLessonView.setText(TeachingResources.StringIds.time_to_lesson);
                if (lessonState.isCourseWareReady()) {
                    if (waitingLayout.getVisibility() == View.VISIBLE) {
                        waitingLayout.setVisibility(View.GONE);
                    }
                    pagerCourse.setVisibility(View.VISIBLE);
                }
                pagerCourse.installTouchBlocker();
            }
        } else {
            doodlePresenter.saveMap(lessonState.getAllCoursewaresUrls());
        }
        enableCoursewareListeners();
    }

    /**
     * 背景图片位置
     */
    private String getBackgroundImageDir() {
        // Prefers the app's external files directory and falls back to internal storage, creating
        // the folder so callers can write into it.
        File externalFileDir = this.hostActivity.getExternalFilesDir(null);
        String path = externalFileDir == null ? this.hostActivity.getFilesDir().getAbsolutePath() : externalFileDir.getAbsolutePath();
        path += "/mtc/bgimage/";
        new File(path).mkdirs();
        return path;
    }

    public void showTitle(View shownView) {
        // A hidden view is shown and hideTitleHandler is scheduled 3 s later with the view in the
        // message; an already visible view schedules nothing.
        if (shownView.getVisibility() != View.VISIBLE) {
            shownView.setVisibility(View.VISIBLE);
            /* 在3秒后隐藏 */
            Message msg = hideTitleHandler.obtainMessage();
            msg.obj = shownView;
            hideTitleHandler.sendMessageDelayed(msg, 3000);
            DebugUtils.d("hxd", "showTitle");
        }
    }

    public void showTitleBar(String memberCount) {
        if (headerLayout.getVisibility() != View.VISIBLE) {
            headerLayout.setVisibility(View.VISIBLE);
            // The notice button appears with the bar only when no quiz is running (status 0).
            if (conferenceManager.getQuizStatus() == 0) {
                createNoticeBtn.setVisibility(View.VISIBLE);
            }
            hideTitleHandler.sendMessageDelayed(hideTitleHandler.obtainMessage(), 3000);
            DebugUtils.d("hxd", "showTitle");
        }
    }

    /**
     * 启动定时器
     *
     * @param duration
     */
    private void startCountdown(long duration) {
        // Converts milliseconds to whole seconds, e.g. 90500 ms becomes 90, and starts the tick
        // chain immediately.
        lessonState.setTimeBeforeLesson(duration / 1000);
        countdownHandler.post(lessonCountdownTask);

    }

    /** 删除历史消息 */
    private void clearMessages() {
        BundleDbHelper db = new BundleDbHelper();
        db.deleteAll(MessageBean.class);
    }

    /**
     * 打开教室
     */
    private void openClassroom() {
        // A missing or empty classroom id ends loading with conf_problem instead of calling
        // enterClassroom.
        if (lessonState.getClassroomId() == null || lessonState.getClassroomId().length() == 0) {
            statusView.showState(ClassroomEnterView.EnterState.conf_problem);
        } else {
            lessonPresenter.enterClassroom(lessonState.getClassroomId());
        }
    }

    private void loadTeacherCoursewares() {
        CourseApiImpl.getInstance().getCoursewares(courseSchedule.getCourseId(), 0, 100,
                new BaseCallBackContext<CoursewaresResp, ResponseT<CoursewaresResp>>(this) {

                    @Override
                    public void onSucceed(ResponseT<CoursewaresResp> entity, Retrofit retrofit) {
                        super.onSucceed(entity, retrofit);
                        // Items fill the teacher and full maps at the same indices 0 to n-1, the
                        // images are cached, and onCoursewaresReady adds the drafts and continues
                        // the classroom entry.
                        List<ImageBean> coursewareList = entity.getBizData().getItems();
                        if (coursewareList != null && !coursewareList.isEmpty()) {
                            for (int i = 0; i < coursewareList.size(); i++) {
                                String item = coursewareList.get(i).getOriginal();
                                lessonState.getTeacherCoursewaresUrls().put(i, item);
                                lessonState.getAllCoursewaresUrls().put(i, item);
                            }
                            //缓存课件图片
                            CoursewareImageCache.cache(context, lessonState.getTeacherCoursewaresUrls());
                            courseAdapter.notifyDataSetChanged();
                            showCourseware(coursewareType, false);
                            onCoursewaresReady();
                        } else {
                            // With no items, a role 1 user sees the no_coursewares state, while a
                            // role 4 user still registers listeners and opens the classroom.
                            if (UserInfoHelper.getUserInfo().getRole() == 1) {
                                statusView.showState(ClassroomEnterView.EnterState.no_coursewares);
                            } else if (UserInfoHelper.getUserInfo().getRole() == 4) {
                                enableCoursewareListeners();
                            }

                        }

                        // The loading indicator is hidden 2 s after any successful response.
                        coursewareLoadingLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                coursewareLoadingLayout.setVisibility(View.GONE);
                            }
                        }, 2000);
                    }

                    /**
                     * 加载课件失败
                     */
                    @Override
                    public void onCodeError(String code, String message) {
                        statusView.showState(ClassroomEnterView.EnterState.coursewares_error);
                    }
                });
    }

    /**
     * 获取上课时间
     */
    private void loadClassTime() {
        CourseApiImpl.getInstance().getClasstime(courseSchedule.getCourseId(),
                new BaseCallBackContext<ClasstimeResp, ResponseT<ClasstimeResp>>(this) {
                    @Override
                    public void onSucceed(ResponseT<ClasstimeResp> entity, Retrofit retrofit) {
                        super.onSucceed(entity, retrofit);
                        // A null entity ends loading; otherwise coursewares are requested and the
                        // start, end and server times stored for startLessonTimer.
                        if (entity == null) {
                            statusView.showState(ClassroomEnterView.EnterState.conf_problem);
                        } else {
                            resetCoursewareSelection();
                            lessonStartTime = entity.getBizData().getStartTime();
                            lessonEndTime = entity.getBizData().getEndTime();
                            sysStartTime = entity.getBizData().getSysTime();
                        }
                    }

                    /**
                     * 加载上课时间失败
                     */
                    @Override
                    public void onCodeError(String code, String message) {
                        super.onCodeError(code, message);
                        CommonReports.reportPageView();
                        statusView.showState(ClassroomEnterView.EnterState.conf_problem);
                    }
                });
    }

    /**
     * 开启上课倒计时
     */
    private void startLessonTimer() {
        // Reports a statistics entry with only the start time, starts the close countdown, then
        // picks one of three states: not started, ended, or in progress.
        updateClassStatisticsSilently(sysStartTime, 0, 0);
        /** 启动下课后就关闭教室的定时器 **/
        startCloseCountdown();
        if (lessonStartTime == 0) {
            // Without a recorded start, the wait is the schedule start minus server time: 90000 ms
            // ahead counts down 90 s, shown as 2 minutes, while zero or less reveals the course
            // area at once.
            long duration = courseSchedule.getStartTime() - sysStartTime;
            if (duration <= 0) {
                timeBeforeLessonView.setText(TeachingResources.StringIds.teaching_coursewares_not_prepared);
                startLessonView.setVisibility(View.GONE);
                if (lessonState.isCourseWareReady()) {
                    if (waitingLayout.getVisibility() == View.VISIBLE) {
                        waitingLayout.setVisibility(View.GONE);
                    }
                    pagerCourse.setVisibility(View.VISIBLE);
                }
                pagerCourse.installTouchBlocker();
            } else {
                startCountdown(duration);
            }
        } else if (lessonEndTime != 0) {
            ToastUtils.toastShort(context, TeachingResources.StringIds.lesson_off);
        } else if (lessonStartTime != 0 && lessonEndTime == 0) {
            // Started but not ended: the lesson is marked on, doodlePresenter.deleteFile("7") is
            // called and the pager is revealed when coursewares are ready.
            lessonState.setLessonOn(true);
            timeBeforeLessonView.setText(TeachingResources.StringIds.lesson_on);

            doodlePresenter.deleteFile("7");
            courseArea.setBackgroundColor(Color.parseColor("#323232"));
            if (lessonState.isCourseWareReady()) {
                if (waitingLayout.getVisibility() == View.VISIBLE) {
                    waitingLayout.setVisibility(View.GONE);
                }
                pagerCourse.setVisibility(View.VISIBLE);
            }
            pagerCourse.installTouchBlocker();
        }
    }


    /**
     * 课堂统计，完成后退出教室
     */
    private void updateClassStatistics2(long sysStartTime, long sysEndTime, int learningTime) {
        // Exits on either outcome: the progress dialog is hidden and the activity finished whether
        // the report succeeds or fails.
        CourseApiImpl.getInstance().updateClassStatistics(courseSchedule.getCourseId(), sysStartTime, sysEndTime, learningTime,
                new BaseCallBackContext<BaseResp, ResponseT<BaseResp>>(this) {
                    @Override
                    public void onSucceed(ResponseT entity, Retrofit retrofit) {
                        super.onSucceed(entity, retrofit);
                        hidenProgessDialog();
                        hostActivity.finish();
                    }

                    @Override
                    public void onCodeError(String code, String message) {
                        super.onCodeError(code, message);
                        hidenProgessDialog();
                        hostActivity.finish();
                    }
                });
    }

    /**
     * Sends the same report and ignores its result; the callers finish or keep the screen
     * themselves.
     */
    private void updateClassStatisticsSilently(long sysStartTime, long sysEndTime, int learningTime) {
        CourseApiImpl.getInstance().updateClassStatistics(courseSchedule.getCourseId(), sysStartTime, sysEndTime, learningTime,
                new BaseCallBackContext<BaseResp, ResponseT<BaseResp>>(this) {
                    @Override
                    public void onSucceed(ResponseT entity, Retrofit retrofit) {
                        super.onSucceed(entity, retrofit);
                    }

                    @Override
                    public void onCodeError(String code, String message) {
                        super.onCodeError(code, message);
                    }
                });
    }

    private void enableCoursewareListeners() {
        // Its body runs once per fragment: listeners, doodle registration and the classroom entry
        // all wait for the courseware request.
        if (!coursewaresLoaded) {
            coursewaresLoaded = true;
            setListener();
            doodlePresenter.registerListener();
            openClassroom();
        }
    }

    private class FragmentHandler extends Handler {
        private WeakReference<TeachingOneToManyPhoneFragment> classroomRef;

        FragmentHandler(TeachingOneToManyPhoneFragment classroom) {
            classroomRef = new WeakReference<>(classroom);
        }

        @Override
        public void handleMessage(Message msg) {
            // what 1 carries the page to load, posted by showCoursewarePage during configuration
            // changes.
            if (msg.what == 1) {
                int page = (int) msg.obj;
                doodlePresenter.loadPage(page, true);
            }
        }

    }

    /**
     * 刷新在线人数
     */
    private void refreshOnlineCount() {
        // Any exception from the member list leaves the previous count shown.
        try {
            memberCountView.setText(lessonPresenter.getOnlineMembers().size() + "人在线");
        } catch (Exception e) {
            // 这里不处理
        }

    }

    private LinkedList<MessageBean> loadHistoryMessages(long loadTime) {
        MsgDbHelper helper = new MsgDbHelper();
        // Reads stored messages relative to loadTime from the local message database and copies
        // them into a LinkedList for the pull handler to reverse.
        List<MessageBean> messageModels = helper.getHistoryMsg(loadTime, 1);
        LinkedList<MessageBean> result = new LinkedList<>(messageModels);
        return result;
    }

    /**
     * 下课后关闭教室定时器
     **/
    private void startCloseCountdown() {
        // Seconds until 30 minutes after the scheduled end, measured from server time: an end 10
        // minutes after sysStartTime gives (600000 + 1800000) / 1000 = 2400.
        closeCountdownSeconds = (courseSchedule.getEndTime() + 30 * 60 * 1000 - sysStartTime) / 1000;
        closeHandler.post(closeCountdownTask);
    }

    private void releaseTimers() {
        // Removing the callbacks stops both tick chains; orientationState returns to -1 so the
        // static value doesn't carry an orientation into another instance.
        if (countdownHandler != null && lessonCountdownTask != null) {
            countdownHandler.removeCallbacks(lessonCountdownTask);
        }
        if (closeHandler != null && closeCountdownTask != null) {
            closeHandler.removeCallbacks(closeCountdownTask);
        }
        if (orientationListener != null) {
            orientationListener.disable();
        }
        orientationState = -1;
    }

    @Override
    public void onMessage(String notice) {
        // A received notice is shown on the portrait panel and clears noticePending so onFinish
        // stays silent.
        memberPanel.setNotice(notice);
        memberPanel.show();
        noticePending = false;
    }

    @Override
    public void onFinish() {
        // Only a notice the user asked for produces the no-notice toast.
        if (noticePending) {
            ToastUtils.showShortToast(getActivity(), context.getResources().getString(TeachingResources.StringIds.no_notice_tip));
            noticePending = false;
        }
    }

    /******************************************************************/

    @Override
    public void onClick(View v) {
        // Every click first closes the emoji panel and soft keyboard; in landscape the keyboard
        // widget is hidden and its draft copied to the landscape controller.
        int id = v.getId();
        chatKeyboard.hideLayout();
        chatKeyboard.hideKeyboard(getActivity());
        if (orientationState == 0) {
            chatKeyboard.setVisibility(View.GONE);
            muteController.setInputText(chatKeyboard.getEditTextBox().getText().toString());

        }
        if (id == TeachingResources.Id.ivOrientationPortrait) {
            DebugUtils.d("hxd", "ivOrientationPortrait");
            hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        } else if (id == TeachingResources.Id.tvOrientationLandscape) {
            DebugUtils.d("hxd", "tvOrientat ionLandscape");


            // Pending auto-hide messages and a running fade are cancelled so they don't act on the
            // header during rotation.
            hideTitleHandler.removeCallbacksAndMessages(null);

            if (headerLayout.getAnimation() != null) {
                headerLayout.getAnimation().cancel();
            }
            headerLayout.setVisibility(View.INVISIBLE);
            createNoticeBtn.setVisibility(View.GONE);
            hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } else if (id == TeachingResources.Id.dv) {
            DebugUtils.d("hxd", "dv");
            // Tapping the doodle view shows the header bar in portrait and the title bar in
            // landscape, each auto-hiding after 3 s.
            if (orientationState == 1) {
                showTitleBar("86人在线");
            }

            if (orientationState == 0) {
                showTitle(titleLayout);
            }

        } else if (id == TeachingResources.Id.tvBack) {
            // Leaving during a lesson asks first and finishes any running quiz; both paths report
            // the duration since sysStartTime and finish in the statistics callback.
            if (lessonState.isLessonOn()) {
                AlertDialogUtil.showAlertDialog(hostActivity, 0, TeachingResources.StringIds.leave_class_hint, TeachingResources.StringIds.cancle, TeachingResources.StringIds.sure, null,
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                showProgessDialog(
                                        TeachingResources.StringIds.processing_exit_classroom,
                                        TeachingResources.StringIds.processing_exit_classroom, false);
                                if (conferenceManager.getQuizStatus() != 0) {
                                    conferenceManager.finishQuiz(hostActivity, lessonState.getCurPage());
                                }

                                long end = System.currentTimeMillis();
                                long duration = end - sysStartTime;
                                updateClassStatistics2(sysStartTime, System.currentTimeMillis(), (int) duration);
                            }

                        });
            } else {
                showProgessDialog(
                        TeachingResources.StringIds.processing_exit_classroom,
                        TeachingResources.StringIds.processing_exit_classroom, false);
                long end = System.currentTimeMillis();
                long duration = end - sysStartTime;
                updateClassStatistics2(sysStartTime, System.currentTimeMillis(), (int) duration);
            }

        } else if (id == TeachingResources.Id.llMember) {
            getContext().startActivity(new Intent(getContext(), TeachingOneToManyMemberPhoneActivity.class));
        } else if (id == TeachingResources.Id.msg_tip_phone) {
            // Jumping to the last row sets state 3, so the next batch also scrolls to the bottom,
            // and clears the badge.
            int position = (messageAdapter.getCount() > 0) ? (messageAdapter.getCount() - 1) : messageAdapter.getCount();
            chatListView.setSelection(position);
            scrollState = 3;
            msgTipView.setVisibility(View.GONE);
            unreadCount = 0;
        } else if (id == TeachingResources.Id.creat_notice_btn) {
            // A level 3 user opens the notice editor for this course; others request the current
            // notice and mark it as asked for.
            if (3 == UserInfoHelper.getUserInfo().getLevel()) {
                Intent intent = new Intent(context, TeachingOneToManyCreatNoticehoneActivity.class);
                intent.putExtra("courseid", courseSchedule.getCourseId());
                startActivity(intent);
            } else {
                noticePending = true;
                dataRepo.requestNotice(context, this);
            }
        } else if (v == sendBtn) {
            sendChatMessage();
        }
    }

    @Override
    public void onUserUri(ConfUserUri userUri, int muteStatus) {
        // Acts only for a reported muteStatus of 1 when the local user is level 3 or role 1: a
        // stored course status "3" re-sends mute-all, a status other than "4" with recorded mutes
        // re-sends "sync" only for a roleid 1 or level 3 user, and otherwise unmute-all is sent.
        String muteStatusType = AccountPreferences.getInstance().getMuteStatus(dataRepo.getCourseId());
        if (muteStatusType == null || muteStatusType.equals("")) {
            muteStatusType = "1";
            AccountPreferences.getInstance().setMuteStatus(dataRepo.getCourseId(), 1);
        }
        if (1 == muteStatus && (3 == UserInfoHelper.getUserInfo().getLevel() || 1 == UserInfoHelper.getUserInfo().getRole())) {
            if (muteStatusType.equals("3")) {
                DebugUtils.printLogE("czq", "sendMuteMessage");
                sendMuteMessage("isAll", "5");
            } else if (!muteStatusType.equals("4") && dataRepo.getMuteCount() > 0) {
                //如果发送者为老师或者是管理员
                if (userUri.roleid == 1 || userUri.level == 3) {
                    DebugUtils.printLogE("czq", "sendMuteMessage sync");
                    sendMuteMessage("sync", "5");
                }
            } else {
                sendMuteMessage("isAll", "6");
            }
        }
    }

    @Override
    public void onStarted(int quizMode, int type, int num, int[] ans, int time, int selectedPage) {
        DebugUtils.d("hxd", "onStartQuiz");
        // Only quizMode 1 opens the quiz panel over courseArea, with the answers as a list and
        // this user's uid-role-school key.
        if (quizMode == 1) {
            TeachingOtmQuizPanel optionMarkingPanelPortraitOTM = TeachingOtmQuizPanel.getInstance(courseArea, conferenceManager);
            optionMarkingPanelPortraitOTM.startQuiz(time, type, num, StringUtils.arrayToList(ans), selectedPage, StringUtils.getUidRoleSchoolCode());
        }

    }

    @Override
    public void onAnswerReceived(int code, StatisticsResultBean result) {
        DebugUtils.d("hxd", "onQuizAnswerRec");
        // Codes 1 and -2 both show the success toast; any other code shows failure.
        if (code == 1) {
            ToastUtils.toastShort(context, TeachingResources.StringIds.submit_success);

        } else if (code == -2) {

            ToastUtils.toastShort(context, TeachingResources.StringIds.submit_success);
        } else {
            ToastUtils.toastShort(context, TeachingResources.StringIds.submit_failed);
            DebugUtils.d("hxd", "onQuizAnswerRec PARAM_FAILED");
        }

    }

    @Override
    public void onStatisticsReceived(int code, StatisticsResultBean body) {
        DebugUtils.d("hxd", "onQuizStatisticsRec");
        // Code 1 shows the result view for the quiz type (1, 4 or 2) over statisticsLayout and
        // closes the quiz panel.
        if (code == 1) {
            if (body.getType() == 1) {
                TeachingOtmMarkingResultView.getInstance(statisticsLayout, doodleView)
                        .showResult(body, body.getQuizResultList().size(), body.getStudentCount(), StringUtils.arrayToList(body.getAnswer()), pagerCourse, 0);

            } else if (body.getType() == 4) {
                TeachingOtmJudgeResultView.getInstance(statisticsLayout, doodleView)
                        .showResult(body, body.getStudentCount(), StringUtils.arrayToList(body.getAnswer()), pagerCourse, 0);
            } else if (body.getType() == 2) {
                TeachingOtmOptionResultView.getInstance(statisticsLayout, doodleView)
                        .showResult(body, body.getQuizResultList().size(), body.getStudentCount(), StringUtils.arrayToList(body.getAnswer()), pagerCourse, 0);
            }

            TeachingOtmQuizPanel.getInstance(courseArea, conferenceManager).dismiss();
        }

    }

    @Override
    public void onFinished(int mode, int type) {
        DebugUtils.d("hxd", "onFinishQuiz");
        // The result view for the finished type is closed, then the quiz panel.
        if (type == 1) {
            TeachingOtmMarkingResultView.getInstance(statisticsLayout, doodleView).dismiss();
        } else if (type == 4) {
            TeachingOtmJudgeResultView.getInstance(statisticsLayout, doodleView).hide();

        } else if (type == 2) {
            TeachingOtmOptionResultView.getInstance(statisticsLayout, doodleView).dismiss();
        }

        TeachingOtmQuizPanel.getInstance(courseArea, conferenceManager).dismiss();
    }

    @Override
    public void onQuizCancelled(int pageId) {
        TeachingOtmQuizPanel.getInstance(courseArea, conferenceManager).dismiss();
    }

    @Override
    public void onPageCleared(int page) {
    }

    /**
     * 检查网络后登录课堂
     */
    private void initNetworkCourse() {
        try {
            // First loading step: without Wi-Fi or mobile data the network_problem state is shown;
            // otherwise progress 25 and login begin, whose result arrives in loginOk or
            // loginDidFail. Exceptions are swallowed.
            statusView.show();
            if (!NetWorkUtils.isWifiOpen(context) && !NetWorkUtils.isMobileNetworkOpen(context)) {
                statusView.showState(ClassroomEnterView.EnterState.network_problem);
            } else {
                statusView.setMaxProgress(25);
                statusView.setStepText(ClassroomEnterView.LoadingStep.one);
                LoginFacade.login(courseSchedule.getCourseId(), context);
            }
        } catch (Exception e) {
        }
    }

    private Button portraitBtn;
    private Button chatBtn;
    public TextView backView;

    /**
     * Sleeps 200 ms off the UI thread, then on the UI thread clears, commits and resizes the
     * doodle canvas, reshows the current page if the lesson is on and relays out the active quiz
     * result view by quiz type.
     */
    class SetCanvasTask extends AsyncTask<Void, Void, Void> {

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
            DebugUtils.d("hxd", "SetCanvasAsyncTask");
            DebugUtils.d("xinw3", "SetCanvasAsyncTask");
            doodleView.clearCanvases();
            doodleView.commit();
            doodleView.resize(doodleView.getWidth(), doodleView.getHeight());
            if (lessonState.isLessonOn()) {
                onPageSelected(lessonState.getCurPage());
            }

            if (conferenceManager.getQuizStatus() != 0 && conferenceManager.getQuizType() == 1) {
                TeachingOtmMarkingResultView.getInstance(courseArea, doodleView)
                        .restore(pagerCourse);
            } else if (conferenceManager.getQuizStatus() != 0 && conferenceManager.getQuizType() == 4) {
                TeachingOtmJudgeResultView.getInstance(courseArea, doodleView)
                        .updateLayoutParams(pagerCourse);
            } else if (conferenceManager.getQuizStatus() != 0 && conferenceManager.getQuizType() == 2) {
                TeachingOtmOptionResultView.getInstance(courseArea, doodleView)
                        .restore(pagerCourse);
            }
            super.onPostExecute(result);
        }
    }

    private RelativeLayout titleLayout;

    private final void startOrientationListener() {
        orientationListener = new OrientationEventListener(getActivity()) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Sensor angles 0 to 30 or 330 and above force portrait with no doodle margins;
                // 230 to 310 force landscape with 48 dp side margins; other angles, e.g. 100,
                // change nothing.
                if (orientation >= 0 && orientation <= 30 || orientation >= 330) {
                    portraitShade.setVisibility(View.VISIBLE);
                    memberArea.setVisibility(View.VISIBLE);
                    setCourseAreaHeight(screenWidth * 3 / 4);
                    hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) doodleView.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, 0);
                    doodleView.setLayoutParams(layoutParams);
                } else if (orientation >= 230 && orientation <= 310) {
                    portraitShade.setVisibility(View.GONE);
                    memberArea.setVisibility(View.GONE);
                    setCourseAreaHeight(screenWidth);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) doodleView.getLayoutParams();
                    int marginLRSize = DimensionUtil.dip2px(context, 48);
                    layoutParams.setMargins(marginLRSize, 0, marginLRSize, 0);
                    doodleView.setLayoutParams(layoutParams);
                    hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        };

        orientationListener.enable();
    }

    /**
     * 三秒后自动隐藏工具提示栏
     */
    private Handler hideTitleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any fade already running is cancelled first; headerLayout then fades out and becomes
            // invisible when the fade ends, while the notice button hides at once.
            if (headerLayout.getAnimation() != null) {
                headerLayout.getAnimation().cancel();
            }
            Animation mAlphaHide = AnimationUtils.loadAnimation(context, TeachingResources.Anim.anim_alpha_fade_out);
            mAlphaHide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    headerLayout.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

            });
            headerLayout.startAnimation(mAlphaHide);
            createNoticeBtn.setVisibility(View.GONE);
        }
    };

    /********************************************************************/

    @Override
    public void onPageRangeRemoved(int positionStart, int itemCount) {

    }

    @Override
    public void onPageRangeAdded(int positionStart, int itemCount) {

    }

    @Override
    public void onProgressFinished() {
        // Called when the loading view finishes: the header is shown and the lesson timers start
        // from the times loadClassTime stored.
        showTitleBar("");
        startLessonTimer();
    }

    @Override
    public void authRequire(String username, String password) {

    }

    @Override
    public void loginOk() {
        // Moves to the UI thread before touching views: the second loading step (progress 50) and
        // initData run there.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusView.setMaxProgress(50);
                statusView.setStepText(ClassroomEnterView.LoadingStep.two);
                initData();
            }
        });
    }

    @Override
    public void loginDidFail() {
        // Login failure ends loading with conf_problem, as onConnectFailed and onLoginFailed do.
        statusView.showState(ClassroomEnterView.EnterState.conf_problem);

    }

    @Override
    public void logoutOk() {

    }

    @Override
    public void logouted() {

    }

}

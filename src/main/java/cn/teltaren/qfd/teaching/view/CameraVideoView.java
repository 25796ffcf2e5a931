/*
 * Shows a floating, draggable overlay with two video panes, whose renderer SurfaceViews come from
 * the shared RTC engine: firstLayout is the big pane and secondLayout is a small
 * picture-in-picture pane, both inside mainLayout. Callers drive it through setLocalVideoState,
 * bindRemoteUser, refreshRemoteBinding and the role flags, which pick the pane for the local or a
 * remote stream by comparing the user's role with the peer's role. swapWindows trades sizes,
 * placement and z-order of the two surfaces, and isSwapped records which one is large. Dragging
 * moves mainLayout by margins clamped to the screen; minimizeWindow shrinks it to an icon and
 * restoreWindow grows it back, while uiHandler times the close button's auto-hide and re-arms
 * tap-to-restore after a drag.
 */
package cn.teltaren.qfd.teaching.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.teltaren.android.qtapplib.agora.controller.MediaController;
import cn.teltaren.android.qtapplib.agora.delegate.AgoraConfDelegate;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.DimensionUtil;
import cn.teltaren.android.qtapplib.utils.KeyboardUtil;
import cn.teltaren.android.qtapplib.utils.ScreenUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;
import cn.teltaren.qfd.teaching.TeachingResources;
import cn.teltaren.qfd.teaching.controller.TeachingController;

import io.agora.rtc.RtcEngine;

import java.util.ArrayList;
import java.util.List;

public class CameraVideoView implements View.OnClickListener {

    private Context context;
    private View rootView;

    private RelativeLayout mainLayout;
    private RelativeLayout firstLayout;
    private RelativeLayout secondLayout;

    private ImageView hideButton;
    private SurfaceView firstSurface;
    private SurfaceView secondSurface;
    /**
     * Holds both renderer views in creation order (first, then second); checkUserTag walks this
     * list.
     */
    private List<SurfaceView> surfaces = new ArrayList<>();
    private ViewGroup container;
    private TeachingController controller;
    private boolean enableFlag = true;

    /**
     * Pixel sizes of the small and big panes; bigWidth by bigHeight is also the size of mainLayout
     * while expanded.
     */
    private int smallWidth, smallHeight, bigWidth, bigHeight;
    /**
     * Bounds that keep a drag or a restore on screen; the phone build fills them crosswise, taking
     * the width from the screen height and the height from the screen width.
     */
    int screenWidth, screenHeight;
    /**
     * True while both panes are shown, false after minimizeWindow; it decides what a tap on
     * mainLayout does.
     */
    private boolean isExpanded = true;
    /**
     * Both are written only by adjustActiveCount.
     */
    private boolean counted = false;
    private int count = 0;

    /**
     * Cleared for 30 ms after a drag-sized gesture on the minimized icon, so a tap at that moment
     * does not restore the window; see onClick.
     */
    private boolean tag1 = true;

    /**
     * Raw screen coordinates of the last touch point; lastX stays 0 until the first touch, and
     * minimizeWindow and restoreWindow then keep the overlay right-aligned.
     */
    int lastX, lastY;
    /**
     * Counts drag-sized gestures while minimized; handler message 1 and restoreWindow reset it to
     * 0.
     */
    private int moveTimes = 0;

    /**
     * True when secondSurface sits in the big pane and firstSurface in the small one.
     */
    private boolean isSwapped = false;
    private Activity activity;

    /** 视频屏幕状态标识 */
    private boolean localVideoOpen = false;

    /**
     * Set by callers when the role-4 participant's video opens or closes; setLocalVideoState uses
     * it to decide whether a remote stream can fill the big pane.
     */
    private boolean role4Open = false;

    /**
     * Same as role4Open, for the role-1 participant.
     */
    private boolean role1Open = false;

    /**
     * The layout is inflated straight into videoLayout, so rootView is that container; initViews
     * must run before setupListeners, which uses the views it finds.
     */
    public CameraVideoView(Activity activity, ViewGroup videoLayout, TeachingController controller) {
        this.container = videoLayout;
        this.context = videoLayout.getContext();
        this.rootView = LayoutInflater.from(context).inflate(TeachingResources.Layout.camera_video_view_layout,
                videoLayout);
        this.controller = controller;
        this.activity = activity;
        initViews();
        initLocalState();
        setupListeners();
    }

    private void initViews() {
        mainLayout = (RelativeLayout) rootView.findViewById(TeachingResources.Id.rlVideoMain);
        firstLayout = (RelativeLayout) rootView.findViewById(TeachingResources.Id.rlVideo1);
        secondLayout = (RelativeLayout) rootView.findViewById(TeachingResources.Id.rlVideo2);
        hideButton = (ImageView) rootView.findViewById(TeachingResources.Id.ivVideoGone);

        // Pad builds read pane sizes from dimension resources; other builds use fixed sizes of
        // 180x135 dp for the big pane and 72x54 dp for the small one, a ratio of 2.5 on each side.
        if (ProjectConfig.IS_PAD_PROJECT) {
            bigHeight = context.getResources()
                    .getDimensionPixelSize(TeachingResources.Dimen.teaching_pad_big_camera_h);
            bigWidth = context.getResources()
                    .getDimensionPixelSize(TeachingResources.Dimen.teaching_pad_big_camera_w);
            smallHeight = context.getResources()
                    .getDimensionPixelSize(TeachingResources.Dimen.teaching_pad_small_camera_h);
            smallWidth = context.getResources()
                    .getDimensionPixelSize(TeachingResources.Dimen.teaching_pad_small_camera_w);
        } else {
            bigHeight = DimensionUtil.dip2px(context, 135);
            bigWidth = DimensionUtil.dip2px(context, 180);
            smallHeight = DimensionUtil.dip2px(context, 54);
            smallWidth = DimensionUtil.dip2px(context, 72);
        }

        RelativeLayout.LayoutParams firstLayoutParams = new RelativeLayout.LayoutParams(bigWidth, bigHeight);
        RelativeLayout.LayoutParams secondLayoutParams = new RelativeLayout.LayoutParams(smallWidth, smallHeight);
        RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(bigWidth, bigHeight);

        firstSurface = MediaController.getRtcEngine().CreateRendererView(context);
        firstSurface.setLayoutParams(firstLayoutParams);
        firstLayout.addView(firstSurface);

        // The small surface is put on top and marked as a media overlay so it is drawn over the
        // big surface rather than hidden under it.
        secondSurface = MediaController.getRtcEngine().CreateRendererView(context);
        secondSurface.setZOrderOnTop(true);
        secondSurface.setZOrderMediaOverlay(true);
        secondSurface.setLayoutParams(secondLayoutParams);
        secondLayout.addView(secondSurface);

        // The overlay starts the size of the big pane, pinned to its parent's right edge.
        mainLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mainLayout.setLayoutParams(mainLayoutParams);

        surfaces.add(firstSurface);
        surfaces.add(secondSurface);

        // Message 0 hides the close button after 3 seconds.
        uiHandler.sendEmptyMessageDelayed(0, 3000);
    }

    private void initLocalState() {
        UserInfoHelper.getUserInfo().getRole();

        // The small pane starts empty until local video is turned on.
        setSecondWindowVisible(false);
    }

    /**
     * Role 1 and role 4 are each other's peers here; when the peer's video is not open there is no
     * remote stream for the big pane, so the windows are swapped to make the local surface big and
     * the now-small first pane is emptied.
     */
    public void setLocalVideoState(boolean enabled) {
        int role = UserInfoHelper.getUserInfo().getRole();
        if (enabled) {
            showMainLayout();
            if ((role == 1 && !isRole4Open())) {
                if (!isSwapped()) {
                    swapWindows();
                }
                setFirstWindowVisible(false);
            }

            if (role == 4 && !isRole1Open()) {
                if (!isSwapped()) {
                    swapWindows();
                }
                setFirstWindowVisible(false);
            }

            // The local surface is attached and unmuted for every role.
            setSecondWindowVisible(true);
            controller.setLocalVideoMuted(false);

            setLocalVideoOpen(true);
        } else {
            if (role == 1) {
                if (isRole4Open()) {
                    if (isSwapped()) {
                        swapWindows();
                    }
                    setSecondWindowVisible(false);
                } else {
                    setSecondWindowVisible(false);
                    hideMainLayout();
                }

            }

            if (role == 4) {
                if (isRole1Open()) {
                    if (isSwapped()) {
                        swapWindows();
                    }
                    setSecondWindowVisible(false);
                } else {
                    setSecondWindowVisible(false);
                    hideMainLayout();
                }
            }

            controller.setLocalVideoMuted(true);
            setLocalVideoOpen(false);
        }
    }

    /**
     * Passing null detaches the local preview; otherwise it renders into secondSurface.
     */
    public void bindSecondSurface(boolean hide) {
        // 绑定或取消绑定第二窗口
        if (hide) {
            controller.setupLocalVideo((SurfaceView) null);
        } else {
            controller.setupLocalVideo(secondSurface);
        }
    }

    /**
     * Chooses a surface from the pair of roles: for roles 1 and 4 the peer goes to the first
     * surface; a role-2 user sees role 1 on the first and role 4 on the second, and a role-3 user
     * the reverse. The uid is kept as the surface's tag. For example, a role-3 user given a uid
     * that maps to role 1 renders it in secondSurface; unmatched pairs bind nothing.
     */
    public void bindRemoteUser(int uid) {

        resetRemoteRender(false);

        int role = UserInfoHelper.getUserInfo().getRole();
        int peerRole = AgoraConfDelegate.getRoleFromAgoraUid(uid);

        switch (role) {
            case 4:

                if (peerRole == 1) {
                    firstSurface.setTag(uid);
                    controller.setupRemoteVideo(firstSurface, uid);
                }

                break;
            case 1:

                if (peerRole == 4) {
                    firstSurface.setTag(uid);
                    controller.setupRemoteVideo(firstSurface, uid);
                }

                break;
            case 2:

                if (peerRole == 1) {
                    firstSurface.setTag(uid);
                    controller.setupRemoteVideo(firstSurface, uid);
                }

                if (peerRole == 4) {
                    secondSurface.setTag(uid);
                    controller.setupRemoteVideo(secondSurface, uid);
                }

                break;
            case 3:

                if (peerRole == 1) {
                    secondSurface.setTag(uid);
                    controller.setupRemoteVideo(secondSurface, uid);
                }

                if (peerRole == 4) {
                    firstSurface.setTag(uid);
                    controller.setupRemoteVideo(firstSurface, uid);
                }

                break;

            default:
                break;
        }
    }

    public void showMainLayout() {
        mainLayout.setVisibility(View.VISIBLE);
    }

    public void resetRemoteRender(boolean open) {
    }

    public void hideMainLayout() {
        mainLayout.setVisibility(View.GONE);
    }

    public void setFirstWindowVisible(boolean visible) {
        // Clearing first lets the surface be added again without an "already has a parent" error;
        // hiding means the surface is detached while the pane layout stays.
        firstLayout.removeAllViews();
        if (visible) {
            firstLayout.addView(firstSurface);
            DebugUtils.d("hxd", "显示大视频窗口");
        } else {
            DebugUtils.d("hxd", "隐藏大视频窗口");
        }
    }

    public void setSecondWindowVisible(boolean visible) {
        // Same clear-then-add pattern as setFirstWindowVisible, for the small pane.
        secondLayout.removeAllViews();
        if (visible) {
            secondLayout.addView(secondSurface);
            DebugUtils.d("hxd", "显示小视频窗口");
        } else {
            DebugUtils.d("hxd", "隐藏小视频窗口");
        }
    }

    /**
     * Taps on the overlay, the close button and the small pane all go to onClick.
     */
    private void setupListeners() {
        mainLayout.setOnClickListener(this);
        hideButton.setOnClickListener(this);
        secondLayout.setOnClickListener(this);

        if (ProjectConfig.IS_PAD_PROJECT) {
            screenHeight = ScreenUtils.getScreenHeight(context);
            screenWidth = ScreenUtils.getScreenWidth(context);
        } else {
            screenHeight = ScreenUtils.getScreenWidth(context);
            screenWidth = ScreenUtils.getScreenHeight(context);
        }

        // 设置touch事件
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            // 按下与抬起时的坐标
            int x1, y1, x2, y2;

            // Returning false lets the view's own click handling still run, so a tap both passes
            // through here and reaches onClick.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        // Any touch on the overlay closes the soft keyboard.
                        KeyboardUtil.closeKeyboard(activity);
                        // 取得触摸点的坐标
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        x1 = lastX;
                        y1 = lastY;
                        break;
                    case MotionEvent.ACTION_UP:
                        x2 = (int) event.getRawX();
                        y2 = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Dragging is ignored while the keyboard appears to be open.
                        if (!isKeyboardShown()) {
                            // 新点减去原点取得偏移量
                            int dx = (int) event.getRawX() - lastX;
                            int dy = (int) event.getRawY() - lastY;
                            // The new edge is the current edge plus the finger's movement since
                            // the last event: a left of 100 px with a 30 px move gives 130.
                            int top = dy + v.getTop();
                            int left = dx + v.getLeft();

                            // top不能小于0
                            if (top <= 0) {
                                top = 0;
                            }

                            // The overlay's top may go no lower than the screen height minus its
                            // own height minus the status bar height.
                            if (top >= screenHeight - mainLayout.getHeight() - ScreenUtils.getStatusHeight(context)) {
                                top = screenHeight - mainLayout.getHeight() - ScreenUtils.getStatusHeight(context);
                            }

                            if (left >= screenWidth - mainLayout.getWidth()) {
                                left = screenWidth - mainLayout.getWidth();
                            }

                            if (left <= 0) {
                                left = 0;
                            }

                            // Fresh params drop the right-alignment rule, so from now on the
                            // position comes only from the margins.
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(v.getWidth(),
                                    v.getHeight());
                            params.leftMargin = left;
                            params.topMargin = top;

                            v.setLayoutParams(params);
                            v.postInvalidate();

                            // Reset the reference point so the next move is measured from here,
                            // not from the press.
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();
                        }
                        break;
                    default:
                        break;
                }

                // Runs on every event, using the press point and the last release point; while
                // minimized, a gap over 18 px on either axis counts as a drag, clears tag1 and
                // schedules message 1 to set it back after 30 ms.
                if (!isExpanded && (Math.abs(x1 - x2) > 18 || Math.abs(y1 - y2) > 18)) {
                    moveTimes++;
                    uiHandler.removeMessages(1);// 移除恢复tag1的消息
                    tag1 = false;
                    uiHandler.sendEmptyMessageDelayed(1, 30);
                }
                return false;
            }
        });
    }

    // 判断键盘是否弹出
    private boolean isKeyboardShown() {
        // The keyboard is taken as shown when the root view is more than 100 px taller than the
        // container.
        return container.getRootView().getHeight() - container.getHeight() > 100;
    }

    /**
     * 窗口最小化
     */
    public void minimizeWindow() {
        // Collapses to a square icon, 50 dp on pad and 40 dp otherwise, whose right edge stays
        // where the overlay's right edge was: left 600, width 360 and an 80 px icon give a
        // leftMargin of 880.
        int top = mainLayout.getTop();
        int left = mainLayout.getLeft();

        hideButton.setVisibility(View.GONE);

        firstLayout.setVisibility(View.GONE);
        secondLayout.setVisibility(View.GONE);
        firstSurface.setVisibility(View.GONE);
        secondSurface.setVisibility(View.GONE);
        isExpanded = false;
        RelativeLayout.LayoutParams params = null;

        if (ProjectConfig.IS_PAD_PROJECT) {
            params = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(context, 50), ScreenUtils.dp2px(context, 50));
            params.leftMargin = left + mainLayout.getWidth() - ScreenUtils.dp2px(context, 50);
        } else {
            params = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(context, 40), ScreenUtils.dp2px(context, 40));
            params.leftMargin = left + mainLayout.getWidth() - ScreenUtils.dp2px(context, 40);
        }
        params.topMargin = top;

        // With no touch yet the icon stays pinned to the right edge.
        if (lastX == 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        mainLayout.setLayoutParams(params);
        mainLayout.setClickable(true);
        mainLayout.setBackgroundResource(TeachingResources.Drawable2.ic_video_invisible);
    }

    /**
     * Grows back to the big size keeping the right edge: an icon at left 880 with bigWidth 360 and
     * an 80 px icon gives 880 - 360 + 80 = 600. When already expanded the left stays. The top is
     * clamped so the full-height window fits above the screen bottom.
     */
    public void restoreWindow() {
        moveTimes = 0;
        int top = mainLayout.getTop();
        int left = mainLayout.getLeft();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bigWidth, bigHeight);
        if (top <= 0) {
            top = 0;
        }
        if (top >= screenHeight - bigHeight - ScreenUtils.getStatusHeight(context)) {
            top = screenHeight - bigHeight - ScreenUtils.getStatusHeight(context);
        }

        if (ProjectConfig.IS_PAD_PROJECT) {
            params.leftMargin = isExpanded ? left : left - bigWidth + ScreenUtils.dp2px(context, 50);
        } else {
            params.leftMargin = isExpanded ? left : left - bigWidth + ScreenUtils.dp2px(context, 40);
        }

        // A margin below 1, as when the icon sat near the left edge, is raised to 0.
        params.leftMargin = params.leftMargin < 1 ? 0 : params.leftMargin;
        params.topMargin = top;

        if (lastX == 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        hideButton.setVisibility(View.VISIBLE);
        firstLayout.setVisibility(View.VISIBLE);
        secondLayout.setVisibility(View.VISIBLE);
        firstSurface.setVisibility(View.VISIBLE);
        secondSurface.setVisibility(View.VISIBLE);
        mainLayout.setLayoutParams(params);
        mainLayout.setClickable(true);
        mainLayout.setBackground(null);
        isExpanded = true;
    }

    /**
     * Returns quietly if any step throws.
     */
    public void checkUserTag(int id, boolean userOffline) {

        try {
            int role = UserInfoHelper.getUserInfo().getRole();

            int uid = AgoraConfDelegate.getUidFromRole(id);

            for (SurfaceView sfv : surfaces) {
                if (role == 1 && !userOffline && (int) sfv.getTag() == uid
                        && sfv.getId() == firstSurface.getId()) {
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * For roles 1 and 4, rebinds the local preview to secondSurface, then binds the other of the
     * two roles if its video is open and it has a uid, where -1 means no uid. Roles 2 and 3 try
     * role 1 then role 4; a missing role-1 uid returns before role 4 is tried.
     */
    public void refreshRemoteBinding() {

        int role = UserInfoHelper.getUserInfo().getRole();

        if (role == 1) {
            bindSecondSurface(false);
            if (TeachingController.isRole4VideoOpen()) {
                int role4Uid = AgoraConfDelegate.getUidFromRole(4);
                if (role4Uid == -1) {
                    return;
                } else {
                    bindRemoteUser(role4Uid);
                }

            }
        }

        if (role == 4) {
            bindSecondSurface(false);
            if (TeachingController.isRole1VideoOpen()) {
                int role1Uid = AgoraConfDelegate.getUidFromRole(1);
                if (role1Uid == -1) {
                    return;
                } else {
                    bindRemoteUser(role1Uid);
                }

            }
        }

        if (role == 2 || role == 3) {
            if (TeachingController.isRole1VideoOpen()) {
                int role1Uid = AgoraConfDelegate.getUidFromRole(1);
                if (role1Uid == -1) {
                    return;
                } else {
                    bindRemoteUser(role1Uid);
                }

            }

            if (TeachingController.isRole4VideoOpen()) {
                int role4Uid = AgoraConfDelegate.getUidFromRole(4);

                if (role4Uid != -1) {
                    bindRemoteUser(role4Uid);
                }

            }
        }

    }

    /**
     * Moves count by one in the given direction and keeps that direction in counted.
     */
    public void adjustActiveCount(boolean plus) {
        counted = plus;
        if (plus) {
            count++;
        } else {
            count--;
        }
    }

    /**
     * 交换双画面
     */
    public void swapWindows() {
        // Toggles the state, then empties both panes so each surface can be re-added with its new
        // size.
        isSwapped = !isSwapped;

        firstLayout.removeAllViews();
        secondLayout.removeAllViews();

        // Swapped: firstSurface shrinks into firstLayout at the bottom-right, secondSurface fills
        // the big pane and gives up the top z-order.
        if (isSwapped) {
            RelativeLayout.LayoutParams secondBigVideoLayoutParams = new RelativeLayout.LayoutParams(smallWidth,
                    smallHeight);
            RelativeLayout.LayoutParams firstLayoutParams = new RelativeLayout.LayoutParams(bigWidth, bigHeight);

            RelativeLayout.LayoutParams firstSmallVideoLayoutParams = new RelativeLayout.LayoutParams(smallWidth,
                    smallHeight);
            RelativeLayout.LayoutParams secondNewLayoutParams = new RelativeLayout.LayoutParams(bigWidth, bigHeight);

            firstSurface.setLayoutParams(secondBigVideoLayoutParams);

            firstSmallVideoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            firstSmallVideoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            firstLayout.setLayoutParams(firstSmallVideoLayoutParams);

            secondSurface.setLayoutParams(firstLayoutParams);

            secondLayout.setLayoutParams(secondNewLayoutParams);

            firstSurface.setZOrderOnTop(true);
            firstSurface.setZOrderMediaOverlay(true);
            secondSurface.setZOrderOnTop(false);

            firstLayout.addView(firstSurface);
            secondLayout.addView(secondSurface);

            // Only the small pane stays clickable, so tapping it swaps back through onClick.
            secondLayout.setClickable(false);
            secondLayout.setEnabled(false);
            firstLayout.setClickable(true);
            firstLayout.setEnabled(true);
            firstLayout.setOnClickListener(this);
        } else {
            // Unswapped: firstSurface is big again and secondSurface returns to the bottom-right
            // small pane drawn on top.
            RelativeLayout.LayoutParams firstLayoutParams = new RelativeLayout.LayoutParams(smallWidth, smallHeight);
            RelativeLayout.LayoutParams secondLayoutParams = new RelativeLayout.LayoutParams(bigWidth, bigHeight);
            RelativeLayout.LayoutParams firstSmallVideoLayoutParams = new RelativeLayout.LayoutParams(smallWidth,
                    smallHeight);
            RelativeLayout.LayoutParams secondNewParams = new RelativeLayout.LayoutParams(bigWidth, bigHeight);

            firstSurface.setLayoutParams(secondLayoutParams);

            firstLayout.setLayoutParams(secondNewParams);

            secondSurface.setLayoutParams(firstLayoutParams);

            firstSmallVideoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            firstSmallVideoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            secondLayout.setLayoutParams(firstSmallVideoLayoutParams);

            firstSurface.setZOrderOnTop(false);
            secondSurface.setZOrderOnTop(true);
            secondSurface.setZOrderMediaOverlay(true);

            firstLayout.addView(firstSurface);
            secondLayout.addView(secondSurface);

            firstLayout.setClickable(false);
            firstLayout.setEnabled(false);
            secondLayout.setClickable(true);
            secondLayout.setEnabled(true);
            secondLayout.setOnClickListener(this);
        }
    }

    private void setLocalVideoOpen(boolean open) {
        localVideoOpen = open;
        // Also copies the state into the shared TeachingConstant flag so other code can read it.
        TeachingConstant.IS_LOCAL_VIDEO_OPEN = open;
    }

    public boolean isLocalVideoOpen() {
        return localVideoOpen;
    }

    public void setRole4Open(boolean role4Open) {
        this.role4Open = role4Open;
    }

    public boolean isRole4Open() {
        return role4Open;
    }

    public void setRole1Open(boolean role1Open) {
        this.role1Open = role1Open;
    }

    public boolean isRole1Open() {
        return role1Open;
    }

    public boolean isSwapped() {
        return isSwapped;
    }

    /**
     * Message 0 hides the close button; message 1 re-arms tap-to-restore after a drag.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    hideButton.setVisibility(View.GONE);
                    break;
                case 1:
                    // 拖动结束后恢复点击标记
                    tag1 = true;
                    moveTimes = 0;
                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    public boolean isExpanded() {
        return isExpanded;
    }

    /**
     * The close button minimizes. A tap on the expanded overlay shows the close button again and
     * restarts its 3-second timer, with the old hide message removed first. A tap on the minimized
     * icon restores it unless a drag just cleared tag1, with moveTimes of 2 also allowed.
     */
    @Override
    public void onClick(View v) {
        KeyboardUtil.closeKeyboard(activity);
        if (v.getId() == TeachingResources.Id.ivVideoGone) {
            minimizeWindow();
        } else if (v.getId() == TeachingResources.Id.rlVideoMain) {
            if (isExpanded) {
                uiHandler.removeMessages(0);
                hideButton.setVisibility(View.VISIBLE);
                uiHandler.sendEmptyMessageDelayed(0, 3000);
            } else {
                if (tag1 || moveTimes == 2) {
                    restoreWindow();
                }
            }
        } else if (v.getId() == TeachingResources.Id.rlVideo1) {
            // A pane tap swaps only when both panes currently hold their surface, so a hidden
            // stream is never swapped into view.
            if (firstLayout.getChildCount() == 1 && secondLayout.getChildCount() == 1) {
                swapWindows();
            }
        } else if (v.getId() == TeachingResources.Id.rlVideo2) {
            if (firstLayout.getChildCount() == 1 && secondLayout.getChildCount() == 1) {
                swapWindows();
            }
        }
    }
}

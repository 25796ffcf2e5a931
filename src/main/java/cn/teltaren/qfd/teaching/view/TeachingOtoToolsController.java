/*
 * Inflates the one-to-one phone tool bar into a parent and toggles the pen, microphone and video
 * camera tools. Each toggle state lives in its view's tag, 1 for on and 0 for off, and the view's
 * icon is swapped to match. Pen state goes to TeachingConstant, mic state goes to micEnabled and
 * the doodle presenter, and camera state goes to the CameraVideoView. At construction, the user's
 * role decides whether the bar is hidden and whether speaking is allowed. Every click is also
 * passed to an optional external listener, which alone handles photo and chat.
 */
package cn.teltaren.qfd.teaching.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.teltaren.android.qtapplib.presenter.DoodleDelegatePresenter;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;
import cn.teltaren.qfd.teaching.TeachingResources;
import cn.teltaren.qfd.teaching.controller.TeachingController;

public class TeachingOtoToolsController implements View.OnClickListener {

    private Context context;
    private View rootView;
    private LinearLayout toolsLayout;
    private ImageView penView, photoView, micView, chatView, videoCameraView;
    private TeachingController roomHost;
    private DoodleDelegatePresenter panelDispatcher;
    /**
     * Starts true to match the mic tag 1 set in initViews. applyRoleMode and mic clicks change it.
     */
    private boolean micEnabled = true;
    private View.OnClickListener externalClickListener;
    private CameraVideoView videoController;

    public TeachingOtoToolsController(ViewGroup parent, DoodleDelegatePresenter dispatcher, CameraVideoView videoController, TeachingController roomHost) {
        this.context = parent.getContext();
        // inflate with a non-null root attaches the layout to parent and returns parent itself, so
        // initViews searches the whole parent.
        rootView = LayoutInflater.from(context).inflate(TeachingResources.Layout.teaching_oto_tools_phone_layout, parent);
        this.panelDispatcher = dispatcher;
        this.roomHost = roomHost;
        this.videoController = videoController;
        // Views and their tags must exist before hideTools and the click listeners use them, so
        // initViews runs first.
        initViews();
        applyRoleVisibility();
        bindClickListeners();
        applyRoleMode();
    }

    private void initViews() {
        toolsLayout = (LinearLayout) rootView.findViewById(TeachingResources.Id.llOTOPhoneTools);
        penView = (ImageView) rootView.findViewById(TeachingResources.Id.ivPen);
        photoView = (ImageView) rootView.findViewById(TeachingResources.Id.ivPhoto);
        micView = (ImageView) rootView.findViewById(TeachingResources.Id.ivMic);
        chatView = (ImageView) rootView.findViewById(TeachingResources.Id.ivChat);
        videoCameraView = (ImageView) rootView.findViewById(TeachingResources.Id.ivVideoCamera);

        // onClick reads these tags with an Integer cast, so each toggle view needs a tag before
        // its first click.
        chatView.setTag(0);
        photoView.setTag(0);
        micView.setTag(1);
        penView.setTag(0);
        videoCameraView.setTag(0);

        micView.setImageDrawable(context.getResources().getDrawable(TeachingResources.Drawable2.o2o_mic_checked_phone));
    }

    private void applyRoleVisibility() {
        if (UserInfoHelper.getUserInfo().getRole() == 2) {
            hideTools();
        }
    }

    private void bindClickListeners() {
        penView.setOnClickListener(this);
        photoView.setOnClickListener(this);
        micView.setOnClickListener(this);
        chatView.setOnClickListener(this);
        videoCameraView.setOnClickListener(this);
    }

    /**
     * Role 2 disallows speaking and clears micEnabled, and role 4 allows it. Other roles leave the
     * room host untouched and micEnabled true. The mic tag and icon are not changed here.
     */
    private void applyRoleMode() {
        int role = UserInfoHelper.getUserInfo().getRole();
        if (role == 2) {
            roomHost.setAllowSpeak(false);
            micEnabled = false;
        } else if (role == 4) {
            roomHost.setAllowSpeak(true);
            micEnabled = true;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The pen only flips a global flag in TeachingConstant and does not call the doodle
        // presenter directly.
        if (id == TeachingResources.Id.ivPen) {
            // 画笔工具切换
            if ((Integer) penView.getTag() == 1) {
                penView.setTag(0);
                penView.setImageDrawable(context.getResources().getDrawable(TeachingResources.Drawable2.o2o_paint_normal_phone));
                TeachingConstant.setPenEnable(false);
            } else {
                penView.setTag(1);
                penView.setImageDrawable(context.getResources().getDrawable(TeachingResources.Drawable2.o2o_paint_checked_phone));
                TeachingConstant.setPenEnable(true);
            }
        } else if (id == TeachingResources.Id.ivMic) {
            // 麦克风工具切换
            if ((Integer) micView.getTag() == 1) {
                micView.setTag(0);
                micView.setImageDrawable(context.getResources().getDrawable(TeachingResources.Drawable2.o2o_mic_disable_phone));
                micEnabled = false;
            } else {
                micView.setTag(1);
                micView.setImageDrawable(context.getResources().getDrawable(TeachingResources.Drawable2.o2o_mic_checked_phone));
                micEnabled = true;
            }
            // Runs after micEnabled changes so the presenter sees the new state. The boolean it
            // returns is ignored here.
            dispatchMicState();
        } else if (id == TeachingResources.Id.ivVideoCamera) {
            // 视频摄像头切换
            if ((Integer) videoCameraView.getTag() == 1) {
                // Turning the camera off only stops local video. Turning it on also calls
                // restoreWindow.
                videoCameraView.setTag(0);
                videoCameraView.setImageDrawable(ContextCompat.getDrawable(context, TeachingResources.Drawable2.student_video_camera_phone_off));
                videoController.setLocalVideoState(false);
            } else {
                videoCameraView.setTag(1);
                videoCameraView.setImageDrawable(ContextCompat.getDrawable(context, TeachingResources.Drawable2.student_video_camera_phone_on));
                videoController.setLocalVideoState(true);
                videoController.restoreWindow();
            }
        }

        // Runs after the built-in handling for every tool, including photo and chat, which have no
        // handling above.
        if (externalClickListener != null) {
            externalClickListener.onClick(view);
        }
    }

    public View.OnClickListener getExternalClickListener() {
        return externalClickListener;
    }

    public void setExternalClickListener(View.OnClickListener listener) {
        this.externalClickListener = listener;
    }

    public View getPhotoView() {
        return photoView;
    }

    public void showTools() {
        toolsLayout.setVisibility(View.VISIBLE);
    }

    public void hideTools() {
        toolsLayout.setVisibility(View.GONE);
    }

    /**
     * Returns null for role 2, whose bar was hidden at construction, so callers must handle null.
     */
    public View getVisibleToolsLayout() {
        return UserInfoHelper.getUserInfo().getRole() == 2 ? null : toolsLayout;
    }

    public void setChatSelected(boolean selected) {
        chatView.setSelected(selected);
    }

    /**
     * Passes 1 for enabled or 0 for disabled, together with the current role, to the presenter,
     * and returns its result.
     */
    public boolean dispatchMicState() {
        return panelDispatcher.checkPermission(micEnabled ? 1 : 0, UserInfoHelper.getUserInfo().getRole());
    }

    public boolean isMicEnabled() {
        return micEnabled;
    }
}

/*
 * Drives the side bar of a one-to-one lesson screen, adapting its widgets to the local user's role
 * code (1, 3 or 4) and refreshing them as the host pushes participant lists, volume reports,
 * lesson states and remote audio states. Each participant is placed into one of three head, name
 * and voice-box slots by comparing their role code with the local one, and the same mapping is
 * reused for volumes and voice icons. Local microphone state is kept in audioOn, seeded from the
 * role at construction, changed by the local voice box, and sent out through the doodle presenter.
 * Whether slot 2 is shown depends on a static visibility flag shared by every instance.
 * setClickListener must be called before the first click, because every click is forwarded to that
 * listener.
 */
package cn.teltaren.qfd.teaching.view;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.ConfUserUri;
import cn.teltaren.android.qtapplib.bean.VolumnBean;
import cn.teltaren.android.qtapplib.justalk.ParticipantModel;
import cn.teltaren.android.qtapplib.presenter.DoodleDelegatePresenter;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.DimensionUtil;
import cn.teltaren.android.qtapplib.utils.ScreenUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.view.CircleImageView;
import cn.teltaren.qfd.teaching.TeachingResources;
import cn.teltaren.qfd.teaching.controller.TeachingController;
import cn.teltaren.qfd.teaching.fragment.TeachingOneToOneFragment;

import java.util.List;
import java.util.Map;

/**
 * 一对一教学侧边栏
 */
public class TeachingOneToOnePanel implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    /**
     * Layout that supplies every widget and both separator views; the panel only looks views up in
     * it and inflates nothing.
     */
    private View rootView;
    private TeachingOneToOneFragment fragment;
    /**
     * Provides the participant list read by refreshParticipants and updateVolumes, and receives
     * every local audio enable or disable.
     */
    private TeachingController classManager;
    /**
     * Used to change the assistant status and to send the local audio state; its boolean results
     * gate switchAssistant and are returned by syncAudioState.
     */
    private DoodleDelegatePresenter assistantManager;
    private CameraVideoView videoControl;
    /**
     * Receives every click after onClick's own handling, including the back and lesson-state
     * clicks that get no local handling.
     */
    private View.OnClickListener clickListener;


    private Context context;
    /**
     * Role code of the local user, read once at construction; it picks the hidden widgets, the
     * slot mapping and the lesson-state styling.
     */
    private int role;
    /**
     * Colour filter whose matrix has saturation 0, which draws whatever it is applied to in greys.
     */
    ColorMatrixColorFilter grayFilter;
    /**
     * Static, so one value is shared by every panel in the process; 0 lets slot 2 show a present
     * participant and 1 hides it.
     */
    public static int assistantVisibility = 1;
    /**
     * Local microphone flag; it is what syncAudioState sends, as 1 or 0.
     */
    private boolean audioOn = false;

    private TextView backButton;
    private TextView nameView1, nameView2, nameView3;
    private ImageView assistantVisibleButton, videoCameraButton;
    private ImageView chatButton1, chatButton2;
    private TextView lessonStateView1, lessonStateView2;
    private CheckBox voiceCheck1, voiceCheck2, voiceCheck3;
    private CircleImageView headImage1, headImage2, headImage3;
    private Chronometer classTimer;
    private TextView timeBeforeLessonView;
    private TextView roleLabel1, roleLabel2, roleLabel3;


    public TeachingOneToOnePanel(View rootView, TeachingController classManager,
                                 DoodleDelegatePresenter assistantManager, CameraVideoView videoControl,
                                 TeachingOneToOneFragment fragment) {
        this.fragment = fragment;
        this.context = fragment.getContext();
        this.rootView = rootView;
        this.classManager = classManager;
        this.assistantManager = assistantManager;
        this.role = UserInfoHelper.getUserInfo().getRole();
        ColorMatrix saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(0);
        grayFilter = new ColorMatrixColorFilter(saturationMatrix);
        this.videoControl = videoControl;
        bindViews();
        setListeners();
        initAudioState();
        initSeparators();
    }


    private void bindViews() {
        backButton = (TextView) rootView.findViewById(TeachingResources.Id.tvBack);
        nameView1 = (TextView) rootView.findViewById(TeachingResources.Id.tvName1);
        nameView2 = (TextView) rootView.findViewById(TeachingResources.Id.tvName2);
        nameView3 = (TextView) rootView.findViewById(TeachingResources.Id.tvName3);
        assistantVisibleButton = (ImageView) rootView.findViewById(TeachingResources.Id.ivAssistantVisible);
        videoCameraButton = (ImageView) rootView.findViewById(TeachingResources.Id.ivVideoCamera);
        chatButton1 = (ImageView) rootView.findViewById(TeachingResources.Id.ivChat1);
        chatButton2 = (ImageView) rootView.findViewById(TeachingResources.Id.ivChat2);
        lessonStateView1 = (TextView) rootView.findViewById(TeachingResources.Id.tvLessonState1);
        lessonStateView2 = (TextView) rootView.findViewById(TeachingResources.Id.tvLessonState2);
        voiceCheck1 = (CheckBox) rootView.findViewById(TeachingResources.Id.cbVoice1);
        // Voice-box tags count zero-volume reports for adjustVolume and start at 1; four silent
        // reports raise the tag to 5, and the fifth sees 5 > 4 and unchecks the box.
        voiceCheck1.setTag(1);
        voiceCheck2 = (CheckBox) rootView.findViewById(TeachingResources.Id.cbVoice2);
        voiceCheck2.setTag(1);
        voiceCheck3 = (CheckBox) rootView.findViewById(TeachingResources.Id.cbVoice3);
        voiceCheck3.setTag(1);
        headImage1 = (CircleImageView) rootView.findViewById(TeachingResources.Id.civHead1);
        headImage2 = (CircleImageView) rootView.findViewById(TeachingResources.Id.civHead2);
        headImage3 = (CircleImageView) rootView.findViewById(TeachingResources.Id.civHead3);
        classTimer = (Chronometer) rootView.findViewById(TeachingResources.Id.cmClassTime);
        timeBeforeLessonView = (TextView) rootView.findViewById(TeachingResources.Id.tvTimeBeforeLesson);
        roleLabel1 = (TextView) rootView.findViewById(TeachingResources.Id.tvHead1);
        roleLabel2 = (TextView) rootView.findViewById(TeachingResources.Id.tvHead2);
        roleLabel3 = (TextView) rootView.findViewById(TeachingResources.Id.tvHead3);

        // Each role hides the controls it does not use and gives its own slot's voice box a
        // different background: role 1 and role 4 own slot 3, role 3 owns slot 2.
        if (role == 1) {
            nameView3.setVisibility(View.GONE);
            assistantVisibleButton.setVisibility(View.GONE);
            chatButton1.setVisibility(View.GONE);
            lessonStateView2.setVisibility(View.GONE);
            voiceCheck3.setBackgroundResource(TeachingResources.Drawable2.teacher_oline_voice_state_drawable);
        } else if (role == 3) {
            nameView2.setVisibility(View.GONE);
            chatButton2.setVisibility(View.GONE);
            lessonStateView1.setVisibility(View.GONE);
            videoCameraButton.setVisibility(View.GONE);
            voiceCheck2.setBackgroundResource(TeachingResources.Drawable2.teacher_oline_voice_state_drawable);
        } else if (role == 4) {
            nameView3.setVisibility(View.GONE);
            assistantVisibleButton.setVisibility(View.GONE);
            chatButton1.setVisibility(View.GONE);
            lessonStateView1.setVisibility(View.GONE);
            videoCameraButton.setVisibility(View.GONE);
            voiceCheck3.setBackgroundResource(TeachingResources.Drawable2.teacher_oline_voice_state_drawable);
        }
        // These tags hold 0/1 toggles read in onClick; the camera starting at 0 means its first
        // click turns local video on.
        chatButton1.setTag(0);
        chatButton2.setTag(0);
        videoCameraButton.setTag(0);
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        lessonStateView1.setOnClickListener(this);
        videoCameraButton.setOnClickListener(this);
        chatButton1.setOnClickListener(this);
        chatButton2.setOnClickListener(this);
        // Box 1 cannot be toggled by touch; only volume reports and the delayed handler change it.
        voiceCheck1.setClickable(false);

        assistantVisibleButton.setOnClickListener(this);
        // Only the local user's own voice box gets the checked listener. If setChecked changes the
        // box's current state, onCheckedChanged fires at once, enabling or disabling audio,
        // showing a hint and sending the state, all before initAudioState runs.
        if (UserInfoHelper.getUserInfo().getRole() == 3) {
            voiceCheck2.setOnCheckedChangeListener(this);
            voiceCheck2.setChecked(false);
            voiceCheck3.setClickable(false);
        } else {
            voiceCheck3.setOnCheckedChangeListener(this);
            voiceCheck3.setChecked(true);
            voiceCheck2.setClickable(false);
        }
    }

    /**
     * Overrides whatever the listener set during setListeners; role 3 starts muted, roles 1 and 4
     * start with audio on, and any other role leaves audio untouched and audioOn false.
     */
    private void initAudioState() {
        int role = UserInfoHelper.getUserInfo().getRole();
        if (role == 1) {
            classManager.setLocalAudioEnabled(true);
            audioOn = true;
        } else if (role == 3) {
            classManager.setLocalAudioEnabled(false);
            audioOn = false;
        } else if (role == 4) {
            classManager.setLocalAudioEnabled(true);
            audioOn = true;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == TeachingResources.Id.ivChat1 || id == TeachingResources.Id.ivChat2) {
            if ((int) v.getTag() == 1) {
                v.setTag(0);
            } else {
                v.setTag(1);
            }
        } else if (id == TeachingResources.Id.ivAssistantVisible) {
            // Prompt chosen from the current visibility: 1 shows the switch-to-visible text, 0 the
            // switch-to-invisible text, and any other value keeps the default.
            int assistantSwitch = TeachingResources.StringIds.teaching_assistant_switch_to_invisible;
            if (assistantVisibility == 1) {
                assistantSwitch = TeachingResources.StringIds.teaching_assistant_switch_to_visible;
            } else if (assistantVisibility == 0) {
                assistantSwitch = TeachingResources.StringIds.teaching_assistant_switch_to_invisible;
            }
            AlertDialogUtil.showAlertDialog(context, 0, assistantSwitch, TeachingResources.StringIds.cancle, TeachingResources.StringIds.sure, null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Target is computed when the user confirms, so it uses the visibility
                            // at that moment: 1 becomes 0, and 0 or any other value becomes 1.
                            int toStatus = 1;
                            if (assistantVisibility == 1) {
                                toStatus = 0;
                            } else if (assistantVisibility == 0) {
                                toStatus = 1;
                            }
                            switchAssistant(toStatus, 1);
                        }
                    });
        } else if (id == TeachingResources.Id.ivVideoCamera) {
            // Tag 1 means video is on; turning it back on also calls restoreWindow on the video
            // view.
            if ((int) videoCameraButton.getTag() == 1) {
                videoCameraButton.setTag(0);
                videoCameraButton.setImageDrawable(ContextCompat.getDrawable(context, TeachingResources.Drawable2.teacher_video_camera_off));
                videoControl.setLocalVideoState(false);
            } else {
                videoCameraButton.setTag(1);
                videoCameraButton.setImageDrawable(ContextCompat.getDrawable(context, TeachingResources.Drawable2.teacher_video_camera_on));
                videoControl.setLocalVideoState(true);
                videoControl.restoreWindow();
            }
        }
        // Reached for every click, so a null listener here would throw.
        clickListener.onClick(v);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Lets the host trigger the same path as tapping back; performClick runs onClick, which
     * forwards to clickListener, and false is returned only when the view was not found.
     */
    public boolean performBackClick() {
        if (backButton != null) {
            return backButton.performClick();
        }
        return false;
    }

    /**
     * Clears every slot to its absent state first, so anyone missing from the new list drops out.
     * Local roles 1 and 3 map role 1 to slot 3, role 3 to slot 2 and role 4 to slot 1. Local role
     * 4 swaps slots 1 and 3. Other role codes are skipped, and a later participant with the same
     * role overwrites an earlier one.
     */
    public void refreshParticipants() {
        clearHeads();
        List<ParticipantModel> models = classManager.getParticipants();
        if (models != null) {
            for (ParticipantModel model : models) {
                ConfUserUri confUri = model.getConfUserUri();
                // This local shadows the field; this.role below is the local user's role and role
                // is the participant's.
                int role = confUri.roleid;
                String imageId = confUri.avatarUrl;
                String name = confUri.username;
                if (this.role == 1) {
                    if (role == 1) {
                        updateHead3(imageId, true);
                        updateName3(name, true);
                    } else if (role == 3) {
                        updateHead2(imageId, true);
                        updateName2(name, true);
                    } else if (role == 4) {
                        updateHead1(imageId, true);
                        updateName1(name, true);
                    }
                } else if (this.role == 3) {
                    if (role == 1) {
                        updateHead3(imageId, true);
                        updateName3(name, true);
                    } else if (role == 3) {
                        updateHead2(imageId, true);
                        updateName2(name, true);
                    } else if (role == 4) {
                        updateHead1(imageId, true);
                        updateName1(name, true);
                    }
                } else if (this.role == 4) {
                    if (role == 1) {
                        updateHead1(imageId, true);
                        updateName1(name, true);
                    } else if (role == 3) {
                        updateHead2(imageId, true);
                        updateName2(name, true);
                    } else if (role == 4) {
                        updateHead3(imageId, true);
                        updateName3(name, true);
                    }
                }
            }
        }
    }

    /**
     * An empty or null id keeps the previous bitmap; only the absent branch replaces it with the
     * grey default. When present, the colour filter is cleared and the voice box and label are
     * shown. When absent they are GONE.
     */
    private void updateHead1(String imageId, boolean isExist) {
        if (imageId != null && !imageId.equals("")) {
            ImageLoaderTools.displayImage(imageId, headImage1);
        }
        if (isExist) {
            headImage1.setColorFilter(null);
            voiceCheck1.setVisibility(View.VISIBLE);
            roleLabel1.setVisibility(View.VISIBLE);
        } else {
            headImage1.setImageResource(TeachingResources.Drawable2.default_head_gray);
            voiceCheck1.setVisibility(View.GONE);
            roleLabel1.setVisibility(View.GONE);
        }
    }

    /**
     * For local role 3, slot 2 is always shown, even when clearing with an empty id. Otherwise it
     * is shown only when visibility is 0 and the participant is present, and it is INVISIBLE
     * otherwise so it keeps its layout space. The slot 2 name is derived separately in
     * updateName2.
     */
    private void updateHead2(String imageId, boolean isExist) {
        if (UserInfoHelper.getUserInfo().getRole() == 3) {
            ImageLoaderTools.displayUserHeadImage(imageId, headImage2);
            headImage2.setVisibility(View.VISIBLE);
            voiceCheck2.setVisibility(View.VISIBLE);
            roleLabel2.setVisibility(View.VISIBLE);
        } else {
            if (assistantVisibility == 0 && isExist) {
                ImageLoaderTools.displayUserHeadImage(imageId, headImage2);
                headImage2.setVisibility(View.VISIBLE);
                voiceCheck2.setVisibility(View.VISIBLE);
                roleLabel2.setVisibility(View.VISIBLE);
            } else {
                headImage2.setVisibility(View.INVISIBLE);
                voiceCheck2.setVisibility(View.INVISIBLE);
                roleLabel2.setVisibility(View.INVISIBLE);
            }
        }
        // When the controller disallows the assistant, the shared flag is forced to 1 here.
        // updateName2, called right after, then blanks the name, and later refreshes keep slot 2
        // hidden.
        if (!TeachingController.isAssistantAllowed()) {
            setAssistantVisibility(1);
        }
    }

    /**
     * Same rules as updateHead1, applied to slot 3.
     */
    private void updateHead3(String imageId, boolean isExist) {
        if (imageId != null && !imageId.equals("")) {
            ImageLoaderTools.displayImage(imageId, headImage3);
        }
        if (isExist) {
            headImage3.setColorFilter(null);
            voiceCheck3.setVisibility(View.VISIBLE);
            roleLabel3.setVisibility(View.VISIBLE);
        } else {
            headImage3.setImageResource(TeachingResources.Drawable2.default_head_gray);
            voiceCheck3.setVisibility(View.GONE);
            roleLabel3.setVisibility(View.GONE);
        }
    }

    /**
     * For an absent participant, local roles 1 and 3 get the first placeholder text, and any other
     * role gets the second.
     */
    private void updateName1(String name, boolean isExist) {
        if (isExist) {
            nameView1.setText(name);
        } else {
            if (role == 1 || role == 3) {
                nameView1.setText("学生未加入");
            } else {
                nameView1.setText("老师未加入");
            }
        }
    }

    /**
     * The participant's own name is never shown in this slot; a present participant with
     * visibility 0 gets a fixed label, and every other case shows empty text.
     */
    private void updateName2(String name, boolean isExist) {
        if (assistantVisibility == 0 && isExist) {
            nameView2.setText("辅导员");
        } else {
            nameView2.setText("");
        }
    }

    /**
     * isExist is not consulted, so clearHeads leaves slot 3 with empty text.
     */
    private void updateName3(String name, boolean isExist) {
        nameView3.setText(name);
    }

    /**
     * Resets all three slots as absent before a refresh; through updateHead2 this can also force
     * the shared visibility to 1.
     */
    private void clearHeads() {
        updateHead1("", false);
        updateHead2("", false);
        updateHead3("", false);
        updateName1("", false);
        updateName2("", false);
        updateName3("", false);
    }

    /**
     * State 0 is preparing, 1 ready, 2 running and 3 finished, judging by the strings each case
     * sets; any other value changes nothing. Role 1 uses lessonStateView1 with a top icon sized to
     * chatButton2's intrinsic width, so chatButton2 must already have a drawable. Roles 3 and 4
     * use lessonStateView2 with a left icon at its minimum size. setBounds must precede
     * setCompoundDrawables, which does not size drawables itself.
     */
    public void setLessonState(int state) {
        int drawableWidth = chatButton2.getDrawable().getIntrinsicWidth();
        switch (state) {
            case 0:
                if (role == 1) {
                    Drawable prepareLessonDrawable = ContextCompat.getDrawable(context, TeachingResources.Drawable2.teacher_oline_prepare_lessons);
                    prepareLessonDrawable.setBounds(0, 0, drawableWidth, drawableWidth);
                    lessonStateView1.setText(TeachingResources.StringIds.teaching_prepare_lessons_text);
                    lessonStateView1.setCompoundDrawables(null, prepareLessonDrawable, null, null);
                    lessonStateView2.setTextColor(ContextCompat.getColor(context, TeachingResources.ColorIds.teaching_color_text_gray));
                    timeBeforeLessonView.setTextColor(ContextCompat.getColor(context, TeachingResources.ColorIds.teaching_color_text_gray));
                } else if (role == 3) {
                    lessonStateView2.setText(TeachingResources.StringIds.teaching_lesson_preparing);
                    lessonStateView2.setCompoundDrawables(null, null, null, null);
                    lessonStateView2.setTextColor(ContextCompat.getColor(context, TeachingResources.ColorIds.teaching_color_text_green_pad));
                    timeBeforeLessonView.setTextColor(ContextCompat.getColor(context, TeachingResources.ColorIds.teaching_color_text_green_pad));
                } else if (role == 4) {
                    lessonStateView2.setText(TeachingResources.StringIds.teaching_lesson_preparing);
                    lessonStateView2.setCompoundDrawables(null, null, null, null);
                    lessonStateView2.setTextColor(ContextCompat.getColor(context, TeachingResources.ColorIds.teaching_color_text_green_pad));
                    timeBeforeLessonView.setTextColor(ContextCompat.getColor(context, TeachingResources.ColorIds.teaching_color_text_green_pad));
                }
                break;
            case 1:
                if (role == 1) {
                    Drawable haveLessonDrawable = ContextCompat.getDrawable(context, TeachingResources.Drawable2.teacher_oline_stop1_lessons);
                    haveLessonDrawable.setBounds(0, 0, drawableWidth, drawableWidth);
                    lessonStateView1.setText(TeachingResources.StringIds.teaching_have_lessons_text);
                    lessonStateView1.setCompoundDrawables(null, haveLessonDrawable, null, null);
                    lessonStateView1.setTextColor(ContextCompat.getColor(context, TeachingResources.ColorIds.app_theme_text_color));
                    timeBeforeLessonView.setTextColor(ContextCompat.getColor(context, TeachingResources.ColorIds.app_theme_text_color));
                } else if (role == 3) {
                    Drawable preparedDrawable = ContextCompat.getDrawable(context, TeachingResources.Drawable2.teaching_lesson_state_off);
                    preparedDrawable.setBounds(0, 0, preparedDrawable.getMinimumWidth(), preparedDrawable.getMinimumHeight());
                    lessonStateView2.setText(TeachingResources.StringIds.teaching_lesson_prepare_ok);
                    lessonStateView2.setCompoundDrawables(preparedDrawable, null, null, null);
                    lessonStateView2.setTextColor(ContextCompat.getColor(context, TeachingResources.ColorIds.teaching_color_text_gray));
                    timeBeforeLessonView.setTextColor(ContextCompat.getColor(context, TeachingResources.ColorIds.teaching_color_text_gray));
                } else if (role == 4) {
                    Drawable preparedDrawable = ContextCompat.getDrawable(context, TeachingResources.Drawable2.teaching_lesson_state_off);
                    preparedDrawable.setBounds(0, 0, preparedDrawable.getMinimumWidth(), preparedDrawable.getMinimumHeight());
                    lessonStateView2.setText(TeachingResources.StringIds.teaching_lesson_prepare_ok);
                    lessonStateView2.setCompoundDrawables(preparedDrawable, null, null, null);
                    lessonStateView2.setTextColor(ContextCompat.getColor(context, TeachingResources.ColorIds.teaching_color_text_gray));
                    timeBeforeLessonView.setTextColor(ContextCompat.getColor(context, TeachingResources.ColorIds.teaching_color_text_gray));
                }
                break;
            case 2:
                if (role == 1) {
                    Drawable endLessonDrawable = ContextCompat.getDrawable(context, TeachingResources.Drawable2.teacher_oline_start1_lessons);
                    endLessonDrawable.setBounds(0, 0, drawableWidth, drawableWidth);
                    lessonStateView1.setText(TeachingResources.StringIds.teaching_finish_lessons_text);
                    lessonStateView1.setCompoundDrawables(null, endLessonDrawable, null, null);
                    lessonStateView1.setTextColor(ContextCompat.getColor(context, TeachingResources.ColorIds.teaching_color_text_green_pad));
                    // If box 3 was unchecked, its listener fires, so a running lesson turns the
                    // teacher-side microphone on and sends that state.
                    voiceCheck3.setChecked(true);
                } else if (role == 3) {
                    Drawable runningDrawable = ContextCompat.getDrawable(context, TeachingResources.Drawable2.teaching_lesson_state_on);
                    runningDrawable.setBounds(0, 0, runningDrawable.getMinimumWidth(), runningDrawable.getMinimumHeight());
                    lessonStateView2.setText(TeachingResources.StringIds.lesson_on);
                    lessonStateView2.setCompoundDrawables(runningDrawable, null, null, null);
                    lessonStateView2.setTextColor(ContextCompat.getColor(context, TeachingResources.ColorIds.teaching_color_text_green_pad));
                } else if (role == 4) {
                    Drawable runningDrawable = ContextCompat.getDrawable(context, TeachingResources.Drawable2.teaching_lesson_state_on);
                    runningDrawable.setBounds(0, 0, runningDrawable.getMinimumWidth(), runningDrawable.getMinimumHeight());
                    lessonStateView2.setText(TeachingResources.StringIds.lesson_on);
                    lessonStateView2.setCompoundDrawables(runningDrawable, null, null, null);
                    lessonStateView2.setTextColor(ContextCompat.getColor(context, TeachingResources.ColorIds.teaching_color_text_green_pad));
                }
                // The class timer colour changes only for states 2 and 3; state 3 also stops the
                // timer.
                classTimer.setTextColor(ContextCompat.getColor(context, TeachingResources.ColorIds.teaching_color_text_green_pad));
                break;
            case 3:
                if (role == 1) {
                    Drawable prepareLessonDrawable = ContextCompat.getDrawable(context, TeachingResources.Drawable2.teacher_oline_prepare_lessons);
                    prepareLessonDrawable.setBounds(0, 0, drawableWidth, drawableWidth);
                    lessonStateView1.setText(TeachingResources.StringIds.lesson_off);
                    lessonStateView1.setCompoundDrawables(null, prepareLessonDrawable, null, null);
                    lessonStateView1.setTextColor(ContextCompat.getColor(context, TeachingResources.ColorIds.teaching_color_text_gray));
                } else if (role == 3) {
                    Drawable lessonOverDrawable = ContextCompat.getDrawable(context, TeachingResources.Drawable2.teaching_lesson_state_off);
                    lessonOverDrawable.setBounds(0, 0, lessonOverDrawable.getMinimumWidth(), lessonOverDrawable.getMinimumHeight());
                    lessonStateView2.setText(TeachingResources.StringIds.lesson_off);
                    lessonStateView2.setCompoundDrawables(lessonOverDrawable, null, null, null);
                    lessonStateView2.setTextColor(ContextCompat.getColor(context, TeachingResources.ColorIds.teaching_color_text_gray));
                } else if (role == 4) {
                    Drawable lessonOverDrawable = ContextCompat.getDrawable(context, TeachingResources.Drawable2.teaching_lesson_state_off);
                    lessonOverDrawable.setBounds(0, 0, lessonOverDrawable.getMinimumWidth(), lessonOverDrawable.getMinimumHeight());
                    lessonStateView2.setText(TeachingResources.StringIds.lesson_off);
                    lessonStateView2.setCompoundDrawables(lessonOverDrawable, null, null, null);
                    lessonStateView2.setTextColor(ContextCompat.getColor(context, TeachingResources.ColorIds.teaching_color_text_gray));
                }
                classTimer.setTextColor(ContextCompat.getColor(context, TeachingResources.ColorIds.teaching_color_text_gray));
                classTimer.stop();
                break;
            default:
                break;
        }
    }

    /**
     * Each report re-arms the 1.5 s auto-clear for boxes 1 and 2. A non-zero volume checks an
     * unchecked box and resets its counter to 1. A zero volume counts toward unchecking, and the
     * counter is reset to 1 after each uncheck.
     */
    private void adjustVolume(CheckBox checkBox, int volume) {
        scheduleVoiceReset(checkBox);
        if (volume != 0) {
            if (!checkBox.isChecked()) {
                checkBox.setChecked(true);
                checkBox.setTag(1);
                DebugUtils.d("hxd", checkBox.toString() + " check:true volumn:" + volume);
            }
        } else {
            // the tag counts consecutive silent reports before the box is unchecked
            try {
                // A tag that is not an Integer makes the cast throw; the catch swallows it and the
                // box keeps its state.
                int tag = (int) checkBox.getTag();
                if (tag > 4) {
                    checkBox.setChecked(false);
                    checkBox.setTag(1);
                    DebugUtils.d("hxd", checkBox.toString() + " check:false volumn:" + volume);
                } else {
                    tag++;
                    checkBox.setTag(tag);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Message codes for the delayed clears of voice boxes 1 and 2.
     */
    static final int MSG_CLEAR_VOICE1 = 0;
    static final int MSG_CLEAR_VOICE2 = 1;
    /**
     * Built at field initialisation without a Looper, so it posts to the looper of the thread that
     * constructs the panel. Each message simply unchecks its box.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CLEAR_VOICE1:
                    voiceCheck1.setChecked(false);
                    break;
                case MSG_CLEAR_VOICE2:
                    voiceCheck2.setChecked(false);
                    break;
            }
            return false;
        }
    });

    /**
     * Removing before sending leaves only the newest pending clear, so a box stays checked while
     * reports keep arriving and is cleared 1500 ms after the last one. Box 3 has no timer and is
     * cleared only by the counter.
     */
    private void scheduleVoiceReset(CheckBox checkBox) {
        if (checkBox == voiceCheck1) {
            messageHandler.removeMessages(MSG_CLEAR_VOICE1);
            messageHandler.sendEmptyMessageDelayed(MSG_CLEAR_VOICE1, 1500);
        } else if (checkBox == voiceCheck2) {
            messageHandler.removeMessages(MSG_CLEAR_VOICE2);
            messageHandler.sendEmptyMessageDelayed(MSG_CLEAR_VOICE2, 1500);
        }
    }

    /**
     * Each participant's volume is looked up by the string form of its agoraUId. A missing key
     * returns null, and unboxing it throws; the catch leaves the volume at 0, so the report counts
     * as silent. The mapping matches refreshParticipants' slots, except that the local user's own
     * role is skipped and local role 4 ignores role 4.
     */
    public void updateVolumes(VolumnBean volumnBean) {
        if (volumnBean != null) {
            Map<String, Integer> volumnMaps = volumnBean.getVolumnMaps();
            if (volumnMaps != null) {
                List<ParticipantModel> models = classManager.getParticipants();
                if (models != null) {
                    for (ParticipantModel participantModel : models) {
                        ConfUserUri confUri = participantModel.getConfUserUri();
                        int role = confUri.roleid;
                        long aguoraUId = confUri.agoraUId;
                        int volumn = 0;
                        try {
                            volumn = volumnMaps.get(String.valueOf(aguoraUId));
                            DebugUtils.d("hxd", "role:" + role + " agorauid:" + aguoraUId + " volumn:" + volumn);
                        } catch (Exception e) {
                        }
                        if (this.role == 1) {
                            if (role == 1) {
                            } else if (role == 3) {
                                adjustVolume(voiceCheck2, volumn);
                            } else if (role == 4) {
                                adjustVolume(voiceCheck1, volumn);
                            }
                        } else if (this.role == 3) {
                            if (role == 1) {
                                adjustVolume(voiceCheck3, volumn);
                            } else if (role == 3) {
                            } else if (role == 4) {
                                adjustVolume(voiceCheck1, volumn);
                            }
                        } else if (this.role == 4) {
                            if (role == 1) {
                                adjustVolume(voiceCheck1, volumn);
                            } else if (role == 3) {
                                adjustVolume(voiceCheck2, volumn);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * classManager gets the new state even when context is null. audioOn and the hint change only
     * with a context, so the state sent afterwards can be the old audioOn.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        DebugUtils.d("hxd", "isChecked:" + isChecked);
        classManager.setLocalAudioEnabled(isChecked);
        if (context != null) {
            if (isChecked) {
                fragment.showHint(TeachingResources.StringIds.audio_open, true);
                audioOn = true;
            } else {
                fragment.showHint(TeachingResources.StringIds.audio_close, true);
                audioOn = false;
            }
        }
        syncAudioState();
    }

    /**
     * The delta is subtracted from the elapsed-realtime base, so both times must be in
     * milliseconds. For example, start 1000 and boot 61000 give a delta of 60000, and the timer
     * opens at 01:00. A start of 0, or a delta of 0 or less, starts the timer at 00:00.
     */
    public void showClassTime(long classStartTime, long systemFirstBootTime) {
        timeBeforeLessonView.setVisibility(View.GONE);
        classTimer.setVisibility(View.VISIBLE);
        long delta = 0;
        if (classStartTime != 0) {
            delta = systemFirstBootTime - classStartTime;
        }
        if (delta > 0) {
            classTimer.setBase(SystemClock.elapsedRealtime() - delta);
        } else {
            classTimer.setBase(SystemClock.elapsedRealtime());
        }
        classTimer.start();
    }

    public void setTimeBeforeLessonText(String text) {
        timeBeforeLessonView.setText(text);
    }

    /**
     * Static and shared, so a change here alters what every panel's next refresh shows in slot 2.
     */
    public static void setAssistantVisibility(int visible) {
        assistantVisibility = visible;
    }

    public static int getAssistantVisibility() {
        return assistantVisibility;
    }

    /**
     * Hidden means the shared flag is exactly 0; any other value, including 1, counts as not
     * hidden.
     */
    public boolean isAssistantHidden() {
        int visibility = getAssistantVisibility();
        return visibility == 0;
    }

    /**
     * Nothing changes unless the presenter accepts the change. On success, the icon and box 2 are
     * updated, the shared flag is stored, and the slots are redrawn so slot 2 matches the new
     * state.
     */
    private void switchAssistant(int status, int modifyType) {
        boolean result = assistantManager.changeAssistantStatus(status, modifyType);
        if (result) {
            if (status == 1) {
                assistantVisibleButton.setImageResource(TeachingResources.Drawable2.assistant_hide);
                setVoiceCheckEnabled(false);
            } else if (status == 0) {
                assistantVisibleButton.setImageResource(TeachingResources.Drawable2.assistant_show);
                setVoiceCheckEnabled(true);
            }
            setAssistantVisibility(status);
            refreshParticipants();
        }
    }

    /**
     * Pushes the current shared value to the presenter without checking the result, then sets the
     * icon: 1 shows the hide icon, 0 the show icon, and other values leave it as is.
     */
    public void updateAssistantIcon(int modifyType) {
        assistantManager.changeAssistantStatus(assistantVisibility, modifyType);
        if (assistantVisibility == 1) {
            assistantVisibleButton.setImageResource(TeachingResources.Drawable2.assistant_hide);
        } else if (assistantVisibility == 0) {
            assistantVisibleButton.setImageResource(TeachingResources.Drawable2.assistant_show);
        }
    }

    /**
     * Box 2 ends clickable and unchecked; for local role 3 box 2 carries the listener, so
     * unchecking a checked box also mutes local audio and sends that state.
     */
    public void setVoiceCheckEnabled(boolean enable) {
        if (enable) {
            voiceCheck2.setClickable(true);
            voiceCheck2.setChecked(false);
        } else {
            voiceCheck2.setClickable(true);
            voiceCheck2.setChecked(false);
        }
    }

    /**
     * The role is read fresh from UserInfoHelper rather than from the cached field; the
     * presenter's boolean result is returned unchanged.
     */
    public boolean syncAudioState() {
        int state = audioOn ? 1 : 0;
        return assistantManager.sendAudioState(state, UserInfoHelper.getUserInfo().getRole());
    }

    /**
     * Applies a remote participant's reported audio state to the voice box of the slot that
     * refreshParticipants gives that role. State 0 picks one background and 1 another; other
     * states, or roles with no slot for the local role, change nothing.
     */
    public void updateVoiceIcon(int state, int role) {
        int role2 = UserInfoHelper.getUserInfo().getRole();
        if (role2 == 1) {
            if (role == 4) {
                if (state == 0) {
                    voiceCheck1.setBackgroundResource(TeachingResources.Drawable2.teacher_oline_voice_off_green_drawable);
                } else if (state == 1) {
                    voiceCheck1.setBackgroundResource(TeachingResources.Drawable2.teacher_oline_voice_change_drawabe);
                }
            } else if (role == 3) {
                if (state == 0) {
                    voiceCheck2.setBackgroundResource(TeachingResources.Drawable2.teacher_oline_voice_off_green_drawable);
                } else if (state == 1) {
                    voiceCheck2.setBackgroundResource(TeachingResources.Drawable2.teacher_oline_voice_change_drawabe);
                }
            }
        } else if (role2 == 4) {
            if (role == 1) {
                if (state == 0) {
                    voiceCheck1.setBackgroundResource(TeachingResources.Drawable2.teacher_oline_voice_off_green_drawable);
                } else if (state == 1) {
                    voiceCheck1.setBackgroundResource(TeachingResources.Drawable2.teacher_oline_voice_change_drawabe);
                }
            } else if (role == 3) {
                if (state == 0) {
                    voiceCheck2.setBackgroundResource(TeachingResources.Drawable2.teacher_oline_voice_off_green_drawable);
                } else if (state == 1) {
                    voiceCheck2.setBackgroundResource(TeachingResources.Drawable2.teacher_oline_voice_change_drawabe);
                }
            }
        } else if (role2 == 3) {
            if (role == 4) {
                if (state == 0) {
                    voiceCheck1.setBackgroundResource(TeachingResources.Drawable2.teacher_oline_voice_off_green_drawable);
                } else if (state == 1) {
                    voiceCheck1.setBackgroundResource(TeachingResources.Drawable2.teacher_oline_voice_change_drawabe);
                }
            } else if (role == 1) {
                if (state == 0) {
                    voiceCheck3.setBackgroundResource(TeachingResources.Drawable2.teacher_oline_voice_off_green_drawable);
                } else if (state == 1) {
                    voiceCheck3.setBackgroundResource(TeachingResources.Drawable2.teacher_oline_voice_change_drawabe);
                }
            }
        }
    }

    /**
     * Role 4 reads its own separator dimension, and roles 1 and 3 share one. Both separator views
     * receive the same LayoutParams object, and a role outside 1, 3 and 4 leaves it null.
     */
    private void initSeparators() {
        int heightPixel = ScreenUtils.getScreenHeight(context);
        int statusHeightPixel = ScreenUtils.getStatusHeight(context);
        int contentHeight = heightPixel - statusHeightPixel;
        LinearLayout.LayoutParams layoutParams = null;
        if (role == 1) {
            float paddingDp = context.getResources().getDimension(TeachingResources.Dimen.teaching_side_bar_seperator_size);
            int paddingPx = DimensionUtil.dip2px(context, paddingDp);
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, paddingPx);
        } else if (role == 4) {
            float paddingDp = context.getResources().getDimension(TeachingResources.Dimen.teaching_side_bar_seperator_student_size);
            int paddingPx = DimensionUtil.dip2px(context, paddingDp);
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, paddingPx);
        } else if (role == 3) {
            float paddingDp = context.getResources().getDimension(TeachingResources.Dimen.teaching_side_bar_seperator_size);
            int paddingPx = DimensionUtil.dip2px(context, paddingDp);
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, paddingPx);
        }
        rootView.findViewById(TeachingResources.Id.viewEmpty1).setLayoutParams(layoutParams);
        rootView.findViewById(TeachingResources.Id.viewEmpty2).setLayoutParams(layoutParams);
    }

    /**
     * Reflects the last value set by initAudioState or by the listener when a context was present.
     */
    public boolean isAudioOn() {
        return audioOn;
    }
}

/*
 * Runs a two-step microphone check in a non-cancelable dialog. About one second after the view is
 * built it starts recording. The first button ends the recording and plays it back on a loop, and
 * the user then says whether they heard it, which leads to a success or a failure panel. Four
 * panels share one layout, and each change of step sets all four visibilities so that one shows at
 * a time. On the playback step a seek bar sets the music and system volume, and a volume-change
 * receiver moves the bar when the volume changes elsewhere. dismiss() and onDestroy() both end
 * recording, delete the file and release the receiver; onDestroy skips this once dismiss has
 * cleared mAudioUtility.
 */
package cn.teltaren.android.qtapplib.ui.devicedetect;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.chatnotice.UserAccountService;
import cn.teltaren.android.qtapplib.ui.base.BaseWebViewActivity;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.audio.AudioRecordUtil;
import cn.teltaren.android.qtapplib.utils.audio.RecordListener;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

public class MikeDetectDialogFragment extends DialogFragment {

    private View rootView;
    /**
     * Only one of these panels is visible at a time: step one (recording), step two (playback and
     * volume), success, and failure.
     */
    private LinearLayout stepOneLayout, stepTwoLayout, successLayout, failLayout;
    private TextView stepOneButton, stepTowHearButton, stepTwoCannotHearButton, successEnsureButton, failQuestionButton, failEnsureButton;
    private SeekBar stepTwoSeekBar;

    /**
     * Message code that triggers startAudio(); onDestroy removes any pending one so recording
     * cannot start after the fragment is gone.
     */
    private final int DELAY_START = 1;

    /**
     * Frame animations taken from the two step images in initView; step one's runs while
     * recording, step two's while the recording plays back.
     */
    private AnimationDrawable stepOneAnimation, stepTwoAnimation;

    /**
     * Created once in onCreate and set to null by dismiss() or onDestroy() after recording is
     * ended and the file deleted, which is why the lifecycle callbacks check it for null.
     */
    private AudioRecordUtil mAudioUtility;

    /**
     * Bound to the looper of the thread that constructs the fragment, so startAudio runs there and
     * can start the view animation.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DELAY_START:
                    startAudio();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, AppResources.StyleRes.popActivityDialogStyle);
        // The receiver is registered here, before any view exists, and is unregistered in
        // dismiss(), or in onDestroy() if dismiss() never ran.
        setCancelable(false);
        registerBoradcastReceiver();//注册音量改变广播
        // The recorder must exist before onCreateView schedules startAudio, and startAudio only
        // records when its status is eStop.
        initAudioData();//初始化录音

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), AppResources.LayoutRes.device_detect_of_mike_detect_dialog, null);
        initView();
        initListener();
        // The one-second delay lets the dialog appear before recording begins; the step-one
        // animation also starts then, not here.
        handler.sendEmptyMessageDelayed(DELAY_START, 1000);
        return rootView;
    }


    /**
     * 播放录音
     */
    @Override
    public void onResume() {
        super.onResume();
        // Looping playback resumes only when the user left while on step two; on step one or the
        // result panels nothing plays.
        if (stepTwoLayout != null && stepTwoLayout.getVisibility() == View.VISIBLE) {
            if (mAudioUtility != null && !StringUtils.isEmpty(mAudioUtility.getAudioFileName())) {
                mAudioUtility.playAudio(mAudioUtility.getAudioFileName());
            }
        }
    }


    /**
     * 释放资源
     */
    @Override
    public void onPause() {
        super.onPause();
        // A non-empty getAudioOnPlay is taken as the sign that something is playing, so
        // stopPlayAudio is called only then.
        if (mAudioUtility != null && !StringUtils.isEmpty(mAudioUtility.getAudioOnPlay())) {
            mAudioUtility.stopPlayAudio();
        }
    }

    @Override
    public void onDestroy() {
        handler.removeMessages(DELAY_START);
        // mAudioUtility is still set only if dismiss() has not cleaned up already.
        if (mAudioUtility != null) {
            // A recording still in progress is ended first so that its file can then be deleted.
            if (mAudioUtility.getmStatus() != AudioRecordUtil.RecordAudioStatus.eStop) {
                mAudioUtility.recordAudioEnd();
            }
            if (!StringUtils.isEmpty(mAudioUtility.getAudioFileName())) {
                AudioRecordUtil.deleteAudio(getActivity(), mAudioUtility.getAudioFileName());
            }
            mAudioUtility = null;
            unRegisterBoradcastReceiver();
        }
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * 初始化View
     */
    private void initView() {
        (stepOneLayout = (LinearLayout) rootView.findViewById(AppResources.IdRes.detect_mike_step_one_layout)).setVisibility(View.VISIBLE);
        ImageView stepOneImageView = (ImageView) rootView.findViewById(AppResources.IdRes.step_one_image);
        stepOneButton = (TextView) rootView.findViewById(AppResources.IdRes.step_one_button);

        (stepTwoLayout = (LinearLayout) rootView.findViewById(AppResources.IdRes.detect_mike_step_two_layout)).setVisibility(View.GONE);
        ImageView stepTwoImageView = (ImageView) rootView.findViewById(AppResources.IdRes.step_two_image);
        stepTwoSeekBar = (SeekBar) rootView.findViewById(AppResources.IdRes.step_two_seekbar);
        stepTwoCannotHearButton = (TextView) rootView.findViewById(AppResources.IdRes.step_two_cannot_hear_button);
        stepTowHearButton = (TextView) rootView.findViewById(AppResources.IdRes.step_two_hear_button);

        (successLayout = (LinearLayout) rootView.findViewById(AppResources.IdRes.detect_mike_success_layout)).setVisibility(View.GONE);
        successEnsureButton = (TextView) rootView.findViewById(AppResources.IdRes.detect_success_button);

        (failLayout = (LinearLayout) rootView.findViewById(AppResources.IdRes.detect_mike_fail_layout)).setVisibility(View.GONE);
        failQuestionButton = (TextView) rootView.findViewById(AppResources.IdRes.detect_fail_question_button);
        // The help-question button starts hidden, so its click listener only takes effect if
        // something makes it visible.
        failQuestionButton.setVisibility(View.GONE);
        failEnsureButton = (TextView) rootView.findViewById(AppResources.IdRes.detect_fail_button);

        stepOneImageView.setBackgroundResource(AppResources.DrawableIds.audio_dialog_anim);
        // getBackground returns the drawable set from audio_dialog_anim, and the cast needs that
        // resource to be an animation list.
        stepOneAnimation = (AnimationDrawable) stepOneImageView.getBackground();
        stepTwoImageView.setBackgroundResource(AppResources.DrawableIds.audio_dialog_anim);
        stepTwoAnimation = (AnimationDrawable) stepTwoImageView.getBackground();

        AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);        //获取最大音乐音量
        int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);        //获取当前音乐音量

        // The bar's range matches the music stream, so each step of the bar is one volume step;
        // e.g. with max 15 and current 7 the bar starts at 7 of 15.
        stepTwoSeekBar.setMax(maxVolume);
        stepTwoSeekBar.setProgress(currentVolume);

        // Pad builds set the description and button texts to fixed sp sizes.
        if (ProjectConfig.IS_PAD_PROJECT) {
            ((TextView) rootView.findViewById(AppResources.IdRes.step_one_desc_text)).setTextSize(15.0f);
            ((TextView) rootView.findViewById(AppResources.IdRes.step_one_test_text)).setTextSize(17.0f);
            ((TextView) rootView.findViewById(AppResources.IdRes.step_two_desc_text)).setTextSize(15.0f);
            ((TextView) rootView.findViewById(AppResources.IdRes.detect_fail_desc_text)).setTextSize(15.0f);
            ((TextView) rootView.findViewById(AppResources.IdRes.detect_fail_question_button)).setTextSize(15.0f);
            ((TextView) rootView.findViewById(AppResources.IdRes.detect_success_desc_text)).setTextSize(15.0f);
        }
    }

    /**
     * 初始化录音方法
     */
    private void initAudioData() {
        if (mAudioUtility == null) {
            // The listener callbacks are empty: the dialog drives the flow from its buttons and
            // reads state through getmStatus and getAudioFileName rather than reacting to these
            // events.
            mAudioUtility = new AudioRecordUtil(getActivity(), new RecordListener() {
                @Override
                public void onRecordPrepare() {
                }

                @Override
                public void onRecordStart() {
                }

                @Override
                public void onRecordStop(String record_path, int time) {
                }

                @Override
                public void onRecordError() {
                }

                @Override
                public void onRecordTooShort() {
                }

                @Override
                public void onPlayStart() {
                }

                @Override
                public void onPlayCompletion() {
                }
            });
            // Looping keeps the recording repeating during step two until the user answers or the
            // dialog pauses.
            mAudioUtility.setIsLooping(true);
        }
    }

    /**
     * 开始录音
     */
    private void startAudio() {
        stepOneAnimation.start();
        // The status check means a second start while already recording does not begin another
        // recording.
        if (mAudioUtility != null && mAudioUtility.getmStatus() == AudioRecordUtil.RecordAudioStatus.eStop) {
            mAudioUtility.recordAudioBegin();
        }
    }

    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        // The action string is written out here and must match the string checked in onReceive.
        myIntentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private void unRegisterBoradcastReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this must pair with the single registration in onCreate.
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    private void initListener() {
        stepOneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stepOneAnimation.stop();
                // Ending the recording finishes the file named by getAudioFileName, which is then
                // played back; if no file name is set, step two still shows but nothing plays.
                mAudioUtility.recordAudioEnd();
                DebugUtils.d("[Audio]", "fileName=" + mAudioUtility.getAudioFileName());
                if (!StringUtils.isEmpty(mAudioUtility.getAudioFileName())) {
                    mAudioUtility.playAudio(mAudioUtility.getAudioFileName());
                }
                stepOneLayout.setVisibility(View.GONE);
                stepTwoLayout.setVisibility(View.VISIBLE);
                successLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.GONE);
                stepTwoAnimation.start();
            }
        });
        stepTwoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                DebugUtils.d("[audio]", "progress=" + progress);
                // Writes the bar value to both the system and music streams, and flags 0 shows no
                // volume UI. setProgress from the volume receiver also lands here when the value
                // changes and writes the same level back.
                AudioManager mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, progress, 0);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        stepTwoCannotHearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both answers stop playback and delete the recording before showing the result,
                // so nothing plays or stays on disk behind the result panels.
                stepTwoAnimation.stop();
                mAudioUtility.stopPlayAudio();
                AudioRecordUtil.deleteAudio(getActivity(),mAudioUtility.getAudioFileName());
                stepOneLayout.setVisibility(View.GONE);
                stepTwoLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.VISIBLE);
            }
        });
        stepTowHearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stepTwoAnimation.stop();
                mAudioUtility.stopPlayAudio();
                AudioRecordUtil.deleteAudio(getActivity(),mAudioUtility.getAudioFileName());

                stepOneLayout.setVisibility(View.GONE);
                stepTwoLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
            }
        });
        successEnsureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        failQuestionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that isFastDoubleClick reports as a repeat is ignored, so one tap sends
                // one help-URL request.
                if (!BtnClickUtils.isFastDoubleClick()) {
                    UserAccountService mUserAccountService = new UserAccountService();
                    mUserAccountService.fetchHelpUrl(getActivity(), 1,
                            new UserAccountService.AccountCallback() {
                                @Override
                                public void onSucceed(Object object) {
                                    // The object passed to onSucceed is cast to String and opened
                                    // as the page URL in BaseWebViewActivity, titled with the
                                    // common-question string; onFail does nothing.
                                    String url = (String) object;
                                    Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
                                    intent.putExtra("title", getActivity().getString(AppResources.StringIds.common_question));
                                    intent.putExtra("url", url);
                                    getActivity().startActivity(intent);
                                }
                                @Override
                                public void onFail(Object object) {
                                }
                            });
                }
            }
        });
        failEnsureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // After the base dismiss, the same cleanup as onDestroy runs: any active recording is
        // ended, the file deleted and the recorder dropped, so the null check in onDestroy then
        // skips doing it again.
        super.dismiss();
        if (mAudioUtility != null && mAudioUtility.getmStatus() != AudioRecordUtil.RecordAudioStatus.eStop) {
            mAudioUtility.recordAudioEnd();
        }
        if (mAudioUtility != null && !StringUtils.isEmpty(mAudioUtility.getAudioFileName())) {
            AudioRecordUtil.deleteAudio(getActivity(),mAudioUtility.getAudioFileName());
        }
        mAudioUtility = null;
        // The volume receiver registered in onCreate is released here, or in onDestroy if
        // dismiss() never ran.
        unRegisterBoradcastReceiver();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Reads the music stream, the one the bar's range was built from, and moves the bar;
            // the bar is null until onCreateView has run.
            if ("android.media.VOLUME_CHANGED_ACTION".equals(action)) {
                // context获取
                AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                // 获取当前音量
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (stepTwoSeekBar != null) {
                    stepTwoSeekBar.setProgress(currentVolume);
                }
            }
        }
    };
}

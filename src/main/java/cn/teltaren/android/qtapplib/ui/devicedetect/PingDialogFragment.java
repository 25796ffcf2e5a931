/*
 * Measures network latency in a non-cancelable dialog and shows a grade. beginPing resets the
 * display, starts a progress animation, sets a 10-second timeout and asks a new
 * NetworkSpeedChecker for three checks. showNetwork averages the three results, or treats a
 * negative result as failure. Both results and the timeout end in the handler: PING cancels the
 * timeout and shows the result 1.5 seconds later through CANCEL_MIN, while CANCEL_MAX, the
 * timeout, forces a failure. isPing, isCancel, number and count are the state these steps share,
 * and the retry button runs the whole sequence again.
 */
package cn.teltaren.android.qtapplib.ui.devicedetect;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.contract.network.PingContract;
import cn.teltaren.android.qtapplib.network.speed.NetworkSpeedChecker;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

public class PingDialogFragment extends DialogFragment implements View.OnClickListener, PingContract.PingView{

    /**
     * True while a run is in progress; the positive button closes the dialog only once it is
     * false.
     */
    private boolean isPing = true;

    private NetworkSpeedChecker networkPresenter;
    private View rootView;

    private ImageView networkIv;
    private TextView pingEvaluationTv,
            pingStatusTv,
            pingNegativeTv,
            pingAgainTv,
            pingPositiveTv;
    private View cutLineView;

    private AnimationDrawable animationDrawable;

    /**
     * Running sum of the results, then their average; a negative value marks failure and makes
     * showNetwork ignore later positive results until beginPing resets it to 0.
     */
    private float number;

    /** Number of the current run; each start and retry begins a new one. */
    private volatile int runCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), AppResources.LayoutRes.public_ping_dialog, null);
        initView();
        initListener();
        initPresenter();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NO_TITLE, AppResources.StyleRes.popActivityDialogStyle);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 初始化Presenter
     */
    private void initPresenter() {
        // This first checker reports straight to the fragment, but beginPing replaces it at once
        // with a run-tagged one, and only that one is asked to check.
        networkPresenter = new NetworkSpeedChecker(getContext(), this);
        beginPing();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        networkIv = (ImageView) rootView.findViewById(AppResources.IdRes.iv_ping_network);
        pingEvaluationTv = (TextView) rootView.findViewById(AppResources.IdRes.tv_ping_evaluation);
        pingStatusTv = (TextView) rootView.findViewById(AppResources.IdRes.tv_ping_status);
        pingNegativeTv = (TextView) rootView.findViewById(AppResources.IdRes.tv_ping_negative);
        pingAgainTv = (TextView) rootView.findViewById(AppResources.IdRes.tv_ping_again);
        pingPositiveTv = (TextView) rootView.findViewById(AppResources.IdRes.tv_ping_positive);
        cutLineView = (View) rootView.findViewById(AppResources.IdRes.tv_ping_cutline);

        if (ProjectConfig.IS_PAD_PROJECT) {
            pingEvaluationTv.setTextSize(15);
            pingStatusTv.setTextSize(15);
        }
    }

    /**
     * 开始Ping测试
     */
    private void beginPing() {
        //判断是否正在Ping
        isPing = true;
        number = 0.0f;
        //赋值开始检测动画背景、资源，获得动画帧
        networkIv.setBackgroundResource(AppResources.DrawableIds.progress_network_ping);
        animationDrawable = (AnimationDrawable) networkIv.getBackground();
        //设置佩林组件以及资源的颜色、文案
        pingAgainTv.setVisibility(View.GONE);
        cutLineView.setVisibility(View.GONE);
        pingNegativeTv.setVisibility(View.GONE);;
        pingPositiveTv.setVisibility(View.VISIBLE);
        // The positive button stays visible in the content color while checking, but its click
        // does nothing until isPing is false.
        pingPositiveTv.setTextColor(getResources().getColor(AppResources.ColorRes.black_color_content_bg));
        pingEvaluationTv.setText(AppResources.StringIds.network_check_now);

        //隐藏网络状态Title
        pingStatusTv.setVisibility(View.GONE);
        pingStatusTv.setText("");
        //清空网络清洗指示
        networkIv.setImageDrawable(null);
        //启动动画
        animationDrawable.start();
        //发送10秒的倒数计时
        handler.sendEmptyMessageDelayed(CANCEL_MAX, 10000);
        //开始循环Ping3次
        // Each run reports through its own checker, so results of an earlier run that come in
        // late are dropped and not added into this one.
        final int run = ++runCount;
        networkPresenter = new NetworkSpeedChecker(getContext(), new PingContract.PingView() {
            @Override
            public void showNetwork(float number) {
                if (run == runCount) {
                    PingDialogFragment.this.showNetwork(number);
                }
            }
        });
        // Three checks are requested, and showNetwork averages only after the third positive
        // result.
        for (int i = 0; i < 3; i++) {
            networkPresenter.checkSpeed();
        }
    }

    private void initListener() {
        pingNegativeTv.setOnClickListener(this);
        pingAgainTv.setOnClickListener(this);
        pingPositiveTv.setOnClickListener(this);
    }

    /**
     * 点击按钮响应事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Taps that isFastDoubleClick reports as repeats are dropped, so one tap cannot start two
        // runs.
        if (!BtnClickUtils.isFastDoubleClick()) {
            if (view.getId() == AppResources.IdRes.tv_ping_negative) {
                dismiss();
            } else if (view.getId() == AppResources.IdRes.tv_ping_positive) {
                if (!isPing) {
                    dismiss();
                }
            } else if (view.getId() == AppResources.IdRes.tv_ping_again) {
                // Clearing isCancel lets a negative result of the new run post PING again after a
                // timeout had set it.
                isCancel = false;
                beginPing();
            }
        }
    }


    /**
     * 展示Ping的网络数据响应
     *
     * @param number
     */

    @Override
    public void showNetwork(float number) {
        // A negative result fails the run at once, and the negative number also blocks the
        // averaging branch for any later results. After a timeout isCancel is set, so no PING is
        // posted, since CANCEL_MAX already shows the failure.
        if (number < 0.0f) {
            this.number = number;
            if (!isCancel) {
                handler.sendEmptyMessage(PING);
            }
        } else if (isPing && this.number >= 0.0f) {
            // count starts at 1, so the first two results only add and raise count to 3, and the
            // third adds and averages. E.g. 20, 30 and 46 ms: the sum is 96, 96/3*100 is 3200, and
            // rounding and dividing by 100 gives 32.0.
            if (count < 3) {
                this.number += number;
                count++;
            } else {
                this.number += number;
                DebugUtils.printLogD("netdebug", this.number + "number");
                // Rounds the average to two decimals: 45.678 becomes 4567.8, rounds to 4568, then
                // gives 45.68.
                this.number = Math.round(this.number / 3 * 100) / 100.0f;
                handler.sendEmptyMessage(PING);
            }
        }
    }


    /**
     * The what codes of handler messages; a posted BEGIN_PING starts a new run.
     */
    private final int CANCEL_MIN = 0, CANCEL_MAX = 1, PING = 2, BEGIN_PING = 4;

    /**
     * Set by the timeout and by onDestroy; while it is true, negative results post no PING.
     */
    private boolean isCancel = false;

    /**
     * Counts the results of the current run and is reset to 1 when the result is shown.
     */
    private int count = 1;

    /**
     * All result display happens here on the handler's looper, whichever thread posts the message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CANCEL_MAX:
                    // No break: the timeout sets the failure value -1 and then falls into
                    // CANCEL_MIN to show it.
                    isCancel = true;
                    number = -1.0f;
                case CANCEL_MIN:
                    count = 1;
                    if (animationDrawable.isRunning()) {
                        animationDrawable.stop();
                    }
                    isPing = false;
                    pingStatusTv.setVisibility(View.VISIBLE);
                    // Every failure, and any average below 1 ms, shows the poor-network panel with
                    // retry and close buttons.
                    if (number < 1.0f) {
                        networkIv.setBackgroundResource(AppResources.DrawableIds.result_network_ping_fail);
                        pingEvaluationTv.setText(AppResources.StringIds.network_poor);
                        pingStatusTv.setText(AppResources.StringIds.network_check);

                        pingAgainTv.setVisibility(View.VISIBLE);
                        pingNegativeTv.setVisibility(View.VISIBLE);
                        cutLineView.setVisibility(View.VISIBLE);
                        pingPositiveTv.setVisibility(View.GONE);
                    } else {
                        pingAgainTv.setVisibility(View.GONE);
                        cutLineView.setVisibility(View.GONE);

                        pingPositiveTv.setVisibility(View.VISIBLE);
                        pingNegativeTv.setVisibility(View.GONE);
                        pingPositiveTv.setTextColor(getResources().getColor(AppResources.ColorRes.app_theme_text_color));

                        // Grades: above 0 and below 51 is good, 51 up to below 101 is normal, and
                        // above 100 is bad; e.g. 32.0 is good and 100.5 counts as normal.
                        if (number > 0 && number < 51) {
                            pingEvaluationTv.setText(AppResources.StringIds.network_good);
                            networkIv.setBackgroundResource(AppResources.DrawableIds.result_network_ping_good);
                        } else if (number >= 51 && number < 101) {
                            pingEvaluationTv.setText(AppResources.StringIds.network_normal);
                            networkIv.setBackgroundResource(AppResources.DrawableIds.result_network_ping_normal);
                        } else if (number > 100) {
                            pingEvaluationTv.setText(AppResources.StringIds.network_bad);
                            networkIv.setBackgroundResource(AppResources.DrawableIds.result_network_ping_bad);
                        }

                        pingStatusTv.setText(getString(AppResources.StringIds.network_status) + number + "ms");
                    }
                    // Reset so that the next run starts summing from zero.
                    number = 0.0f;
                    break;
                case PING:
                    // Stops the 10-second timeout and shows the result after 1.5 s.
                    handler.removeMessages(CANCEL_MAX);
                    handler.sendEmptyMessageDelayed(CANCEL_MIN, 1500);
                    break;
                case BEGIN_PING:
                    beginPing();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Setting the flags and clearing every pending message keeps the timeout and the delayed
        // result from touching views after destroy.
        isCancel = true;
        isPing = false;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

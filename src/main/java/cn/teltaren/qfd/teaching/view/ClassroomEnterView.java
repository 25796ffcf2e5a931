/*
 * Drives the screen shown before entering a classroom: a progress bar, a step caption, a set of
 * state panels of which one is shown at a time, and a 30-second countdown. The caller raises a
 * ceiling with setMaxProgress, and progressHandler then steps currentProgress up by one per tick
 * until it passes that ceiling. When a tick finds currentProgress at 100, it reports
 * onProgressFinished, fades the whole view out and cancels the countdown. The countdown runs on
 * its own thread and posts to timeoutHandler, which shows the conf_problem panel unless cancel was
 * called first. Any return or OK button fades the view out and finishes the host activity.
 */
package cn.teltaren.qfd.teaching.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.NetWorkUtils;
import cn.teltaren.android.qtapplib.utils.PermissionUtil;
import cn.teltaren.qfd.teaching.TeachingResources;

/**
 * @ClassName: ClassroomEnterView
 * @Description: 处理进入教室前的加载进度、状态提示与返回逻辑
 */
public class ClassroomEnterView implements View.OnClickListener {
  private View view;
  private ImageView loadingIcon;
  private ProgressBar progressBar;
  private TextView progressTextView, progressPercentText;
  private LinearLayout loadingLayout, confProblemLayout, networkProblemLayout, noCoursewaresLayout,
      coursewareErrorLayout, noMicPermissionLayout;
  private TextView returnButton1, returnButton2, returnButton3, returnButton4, okButton1;
  private LoadingCallback callback;
  private Context context;
  private Animation fadeOutAnimation;
  private Animation.AnimationListener fadeOutListener;
  /**
   * Indexed in LoadingStep order, so step one shows element 0 and step four shows element 3.
   */
  private String[] stepTexts = {"正在连接服务器...", "服务器连接成功", "正在加入教室...", "加入教室成功"};
  /**
   * currentProgress is the value the next tick displays, maxProgress is the ceiling ticks may
   * reach, and previousMaxProgress is the ceiling before the latest setMaxProgress call.
   */
  private int currentProgress, maxProgress, previousMaxProgress, countdownSeconds;
  private final int fullProgress = 100;
  /**
   * Stays non-null after the first startCountdown, so the countdown can start at most once per
   * instance.
   */
  private Thread timerThread;
  /**
   * True while a chain of delayed tick messages is pending, so setMaxProgress does not start a
   * second chain.
   */
  private boolean progressRunning = false;

  private Activity activity;

  // 消息处理平滑推进进度条
  Handler progressHandler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      // After this block the same tick still runs the branch below, so with maxProgress at 100 it
      // shows 100 again, moves to 101, and the next tick stops the chain.
      if (currentProgress == 100) {
        DebugUtils.d("hxd", "mCurrentMaxProgress == MaxProgress");
        updateProgress(fullProgress);
        callback.onProgressFinished();
        fadeOut();
        cancel();
      }
      if (currentProgress <= maxProgress) {
        updateProgress(currentProgress);
        currentProgress++;
        // Catches up fast after a raise: with a previous ceiling of 40, a new ceiling of 70 and
        // current at 10, ticks come every 20 ms until current reaches 40, then every 100 ms.
        if (previousMaxProgress < maxProgress && previousMaxProgress > currentProgress) {
          progressHandler.sendEmptyMessageDelayed(1, 20);
        } else {
          progressHandler.sendEmptyMessageDelayed(1, 100);
        }
      } else {
        // Past the ceiling the chain ends; a later setMaxProgress restarts it from the current
        // value.
        progressRunning = false;
      }
      return false;
    }
  });


  /**
   * Set by cancel and never cleared; the countdown thread checks it once per second and skips the
   * timeout message when it is set.
   */
  private boolean cancelled = false;
  /**
   * Built with the Handler(Callback) constructor, so it uses the looper of the constructing
   * thread, and showState runs there rather than on the countdown thread.
   */
  private Handler timeoutHandler = new Handler(new Handler.Callback() {

    @Override
    public boolean handleMessage(Message msg) {
      showState(EnterState.conf_problem);
      return false;
    }
  });

  // 初始化所有视图并注册事件
  public ClassroomEnterView(Activity activity, View enterLayout, LoadingCallback loadingCallback) {
    this.context = activity;
    this.activity = activity;
    this.callback = loadingCallback;
    this.view = enterLayout;
    // The views must be bound before bindClicks, which sets listeners on the buttons that
    // bindViews looks up.
    resetProgress();
    bindViews(view);
    initAnimations();
    bindClicks();
  }

  // 重置内部缓存的进度信息
  private void resetProgress() {
    currentProgress = 0;
    maxProgress = 0;
    previousMaxProgress = 0;
  }

  // 初始化所有视图引用
  private void bindViews(View view) {
    loadingIcon = (ImageView) view.findViewById(TeachingResources.Id.ivLittleQRunning);
    progressBar = (ProgressBar) view.findViewById(TeachingResources.Id.pbEnterClassroom);
    progressTextView = (TextView) view.findViewById(TeachingResources.Id.tvProgressText);
    progressPercentText = (TextView) view.findViewById(TeachingResources.Id.tvProgress);
    loadingLayout = (LinearLayout) view.findViewById(TeachingResources.Id.llEnterLoading);
    confProblemLayout = (LinearLayout) view.findViewById(TeachingResources.Id.llEnterConfProblem);
    networkProblemLayout =
        (LinearLayout) view.findViewById(TeachingResources.Id.llEnterNetworkProblem);
    noCoursewaresLayout =
        (LinearLayout) view.findViewById(TeachingResources.Id.llEnterNoCourseWares);
    coursewareErrorLayout =
        (LinearLayout) view.findViewById(TeachingResources.Id.llEnterCourseWareError);
    noMicPermissionLayout =
        (LinearLayout) view.findViewById(TeachingResources.Id.llEnterNoMicPermission);
    returnButton1 = (TextView) view.findViewById(TeachingResources.Id.tvReturn1);
    returnButton2 = (TextView) view.findViewById(TeachingResources.Id.tvReturn2);
    returnButton3 = (TextView) view.findViewById(TeachingResources.Id.tvReturn3);
    returnButton4 = (TextView) view.findViewById(TeachingResources.Id.tvReturn4);
    okButton1 = (TextView) view.findViewById(TeachingResources.Id.tvOk1);
    // The icon's background must be an AnimationDrawable, or this cast throws during construction.
    AnimationDrawable animationDrawable = (AnimationDrawable) loadingIcon.getBackground();
    animationDrawable.start();
  }

  // 加载淡出动画
  private void initAnimations() {
    fadeOutAnimation =
        AnimationUtils.loadAnimation(context, TeachingResources.Anim.anim_alpha_fade_out);
    fadeOutListener = new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {}

      @Override
      public void onAnimationEnd(Animation animation) {
        // Hiding the root when the fade ends makes isShowing return false from then on.
        view.setVisibility(View.GONE);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {}
    };
    fadeOutAnimation.setAnimationListener(fadeOutListener);
  }

  // 绑定返回、确定按钮的点击操作
  private void bindClicks() {
    returnButton1.setOnClickListener(this);
    returnButton2.setOnClickListener(this);
    returnButton3.setOnClickListener(this);
    returnButton4.setOnClickListener(this);
    okButton1.setOnClickListener(this);
    // Giving the root a listener makes it clickable, so taps on its blank area are consumed rather
    // than passed to views behind it; onClick matches no branch for it.
    view.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // All five buttons do the same thing: start the fade, then finish the activity.
    int id = v.getId();
    if (id == TeachingResources.Id.tvReturn1) {
      fadeOut();
      activity.finish();
    } else if (id == TeachingResources.Id.tvReturn2) {
      fadeOut();
      activity.finish();
    } else if (id == TeachingResources.Id.tvReturn3) {
      fadeOut();
      activity.finish();
    } else if (id == TeachingResources.Id.tvReturn4) {
      fadeOut();
      activity.finish();
    } else if (id == TeachingResources.Id.tvOk1) {
      fadeOut();
      activity.finish();
    }
  }

  // 更新最大进度并触发动画
  public void setMaxProgress(int max) {
    // On the first call both values take the new ceiling, so there is no fast catch-up; calls with
    // 30 and then 60 leave previous at 30 and max at 60.
    if (previousMaxProgress == 0 && maxProgress == 0) {
      previousMaxProgress = max;
      maxProgress = max;
    } else {
      previousMaxProgress = maxProgress;
      maxProgress = max;
    }
    if (!progressRunning) {
      progressRunning = true;
      progressHandler.sendEmptyMessage(1);
    }
  }

  // 更新进度条与百分比文本
  private void updateProgress(final int progress) {
    // Values outside 0 to 100, such as the 101 reached after finishing, are ignored.
    if (progress >= 0 && progress <= 100) {
      DebugUtils.d("hxd", "progress:" + progress);
      if (progressBar != null) {
        progressBar.setProgress(progress);
      }
      if (progressPercentText != null) {
        progressPercentText.setText(progress + "%");
      }
    }
  }

  // 设置当前步骤文案
  public void setStepText(LoadingStep step) {
    if (progressTextView != null) {
      switch (step) {
        case one:
          progressTextView.setText(stepTexts[0]);
          break;
        case two:
          progressTextView.setText(stepTexts[1]);
          break;
        case three:
          progressTextView.setText(stepTexts[2]);
          break;
        case four:
          progressTextView.setText(stepTexts[3]);
          break;
      }
    }
  }

  // 切换不同提示页面
  public void showState(EnterState state) {
    switch (state) {
      case loading:
        showLayout(loadingLayout);
        break;
      case conf_problem:
        showLayout(confProblemLayout);
        break;
      case network_problem:
        showLayout(networkProblemLayout);
        break;
      case no_coursewares:
        showLayout(noCoursewaresLayout);
        break;
      case coursewares_error:
        showLayout(coursewareErrorLayout);
        break;
      case no_mic_permission:
        showLayout(noMicPermissionLayout);
        break;
    }
  }

  /**
   * Hides every state panel first, so only the requested one stays visible.
   */
  private void showLayout(View layout) {
    hideAllLayouts();
    if (layout != null) {
      layout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Hides every state panel, the given one included.
   */
  private void hideLayout(View layout) {
    hideAllLayouts();
    if (layout != null) {
      layout.setVisibility(View.GONE);
    }
  }

  private void hideAllLayouts() {
    if (loadingLayout != null)
      loadingLayout.setVisibility(View.GONE);
    if (confProblemLayout != null)
      confProblemLayout.setVisibility(View.GONE);
    if (networkProblemLayout != null)
      networkProblemLayout.setVisibility(View.GONE);
    if (noCoursewaresLayout != null)
      noCoursewaresLayout.setVisibility(View.GONE);
    if (coursewareErrorLayout != null)
      coursewareErrorLayout.setVisibility(View.GONE);
    if (noMicPermissionLayout != null)
      noMicPermissionLayout.setVisibility(View.GONE);
  }

  public void show() {
    if (view != null) {
      view.setVisibility(View.VISIBLE);
    }
  }

  // 在进入教室后淡出模块
  public void fadeOut() {
    if (fadeOutAnimation == null) {
      return;
    }
    // Only starts the animation; the view becomes GONE in the listener's onAnimationEnd.
    view.startAnimation(fadeOutAnimation);
  }

  // 检查当前模块是否在显示
  public boolean isShowing() {
    // Only VISIBLE counts; an INVISIBLE or GONE root reports false.
    return view.getVisibility() == View.VISIBLE;
  }

  // 启动自定义计时线程用于超时提示
  public void startCountdown() {
    if (timerThread != null) {
      return;
    }
    this.countdownSeconds = 30;
    timerThread = new Thread(new Runnable() {
      @Override
      public void run() {
        // Checks cancelled before each one-second sleep, up to 30 times; an interrupt only ends
        // that sleep early, and the loop goes on to the next count.
        for (int i = countdownSeconds; i > 0; i--) {
          try {
            DebugUtils.d("hxd", "TimeBackWard:" + i);
            if (cancelled) {
              break;
            }
            Thread.sleep(1000);
          } catch (Exception e) {}
        }
        if (!cancelled) {
          timeoutHandler.sendEmptyMessage(1);
        }
      }
    });
    timerThread.setName("TimeBackWard");
    timerThread.start();
  }

  // 取消计时
  public void cancel() {
    cancelled = true;
  }

  // 检查网络状态，模块显示且网络不可用时提示网络异常
  public boolean checkNetwork(Context context) {
    try {
      // When the view is not showing, this returns true whatever the network state; any exception
      // from the checks returns false.
      if (isShowing() && !NetWorkUtils.isWifiOpen(context)
          && !NetWorkUtils.isMobileNetworkOpen(context)) {
        showState(EnterState.network_problem);
        return false;
      }
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  // 检查麦克风权限
  public boolean checkMicPermission(Context context) {
    if (!PermissionUtil.checkMicPermission(context)) {
      showState(EnterState.no_mic_permission);
      return false;
    }
    return true;
  }

  // 释放资源
  public void release() {
    // The countdown thread is not interrupted; it stops at its next check of cancelled, and the
    // pending tick and timeout messages are dropped here.
    cancel();
    progressHandler.removeMessages(1);
    timeoutHandler.removeMessages(1);
  }

  public interface LoadingCallback {
    void onProgressFinished();
  }

  public enum LoadingStep {
    one, two, three, four
  }

  public enum EnterState {
    loading, conf_problem, network_problem, no_coursewares, coursewares_error, no_mic_permission
  }
}

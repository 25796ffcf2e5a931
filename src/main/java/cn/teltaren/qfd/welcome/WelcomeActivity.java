/*
 * Records when the app was opened, binds the ad container, skip button and ad image to
 * SplashAdPresenter, and forwards taps on the image and the skip button to it. The presenter is
 * started on every resume and reports back through onFinished, which opens MainActivity. Only the
 * first start ever, seen as a stored open time of zero, marks the guide of the running version as
 * due.
 */
package cn.teltaren.qfd.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.presenter.SplashAdPresenter;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.qfd.MainActivity;
import cn.teltaren.qkx.R;

/**
 * Splash screen: shows the cached ad, then the guide, the login screen or the main screen.
 */
public class WelcomeActivity extends BaseActivity implements SplashAdPresenter.SplashListener {

    /**
     * Created with the activity; bind in onCreate has to run before start in onResume, which the
     * lifecycle order ensures.
     */
    private SplashAdPresenter presenter = new SplashAdPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity);
        // The very first start of the app shows the guide of this version.
        AppPreferences preferences = AppPreferences.getInstance();
        if (preferences.getAppOpenTime() == 0) {
            preferences.setIsGuideShow(DeviceUtils.getVersionName(this), true);
        }
        // Written after the check on every start, so the zero test holds only on the very first
        // run; swapping the two lines would never mark the guide.
        preferences.setAppOpenTime(System.currentTimeMillis());

        ImageView adImage = (ImageView) findViewById(R.id.welcome_ad_image);
        TextView skipButton = (TextView) findViewById(R.id.welcome_skip);
        presenter.bind(this, (FrameLayout) findViewById(R.id.welcome_ad_container), skipButton, adImage, this);
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openAdPage();
            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.enterMainScreen();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starting here rather than in onCreate restarts the presenter each time the screen comes
        // back to the foreground.
        presenter.start();
    }

    @Override
    public void onFinished() {
        // Opens MainActivity by explicit class; StartTest expects exactly this intent from the
        // welcome screen once a login is stored.
        startActivity(new Intent(this, MainActivity.class));
    }
}

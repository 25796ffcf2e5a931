/*
 * Covers the help and feedback page: a typed suggestion must reach the backend with the user's
 * uid, and the help entry must open the web-page activity with the address the backend published.
 */
package cn.teltaren.qfd.setting.money;

import static cn.teltaren.qfd.setting.money.MoneySteps.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import cn.teltaren.android.qtapplib.ui.base.BaseWebViewActivity;
import cn.teltaren.qfd.MainActivity;
import cn.teltaren.qfd.setting.R;
import cn.teltaren.qfd.setting.feedback.ui.SettingHelpFeedbackFragment;
import cn.teltaren.qfd.setting.personalcenter.ui.SettingPersonalCenterLeftFragment;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class MoneyFeedbackTest {

    @Test
    public void feedbackReachesTheService() {
        JsonObject user = login(4, "小芳");
        MainActivity main = openPersonalCenter();
        click(main, SettingPersonalCenterLeftFragment.class, R.id.ll_feedback);
        // The page appears asynchronously after the left-hand click, so the text is set only once
        // its fragment exists.
        waitFor(() -> fragment(main, SettingHelpFeedbackFragment.class) != null);
        ((EditText) view(main, SettingHelpFeedbackFragment.class, R.id.feedback_content)).setText("回放视频希望可以倍速播放");
        click(main, SettingHelpFeedbackFragment.class, R.id.feedback_submit);
        // An emptied input is taken as the sign that the submit finished; the backend is checked
        // only after it.
        waitFor(() -> text(main, SettingHelpFeedbackFragment.class, R.id.feedback_content).isEmpty());

        // Takes the last stored suggestion, since other tests in the process may have added
        // earlier ones to the shared backend.
        JsonObject last = backend.profiles.suggestions().get(backend.profiles.suggestions().size() - 1);
        assertEquals(user.get("uid").getAsString(), last.get("uid").getAsString());
        assertEquals("回放视频希望可以倍速播放", last.get("content").getAsString());
    }

    @Test
    public void helpPageOpensInTheWebPageScreen() {
        String help = backend.baseData.publishHelp(0, "<p>常见问题</p>");
        login(4, "小雨");
        MainActivity main = openPersonalCenter();
        click(main, SettingPersonalCenterLeftFragment.class, R.id.ll_feedback);
        waitFor(() -> fragment(main, SettingHelpFeedbackFragment.class) != null);
        click(main, SettingHelpFeedbackFragment.class, R.id.feedback_help);
        // peek leaves the intent in place; getNextStartedActivity on the next line removes it.
        waitFor(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        Intent page = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The URL must equal the address publishHelp returned, tying the page to the help
        // published above.
        assertEquals(help, page.getStringExtra(BaseWebViewActivity.URL_TAG));
    }
}

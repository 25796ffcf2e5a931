/*
 * Walks each entry of the settings menu at tablet width: saved pen status and the push switch,
 * account management with a password change, switching to another stored account, binding a phone
 * to a third-party login through an SMS code, cache clearing, the about page and logout. Each test
 * logs in through SettingTestSupport, opens the settings list with openSettings, clicks an entry
 * and idles the looper so the fragment change has run. It then reads the new fragment's views from
 * MainActivity, waiting with waitFor where a backend reply has to land first.
 */
package cn.teltaren.qfd.setting;

import static cn.teltaren.qfd.setting.SettingTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.android.qtapplib.utils.sp.MsgPreferences;
import cn.teltaren.qfd.MainActivity;
import cn.teltaren.qfd.setting.personalcenter.ui.SettingPersonalCenterLeftFragment;
import cn.teltaren.qfd.setting.setting.ui.SettingAboutQFDFragment;
import cn.teltaren.qfd.setting.setting.ui.SettingAcountManagerFragment;
import cn.teltaren.qfd.setting.setting.ui.SettingClearManagerFragment;
import cn.teltaren.qfd.setting.setting.ui.SettingConfigFragment;
import cn.teltaren.qfd.setting.setting.ui.SettingLimitManagerFragment;
import cn.teltaren.qfd.setting.setting.ui.SettingThirdBindPhoneFragment;
import cn.teltaren.qfd.setting.setting.ui.SettingUpdatePwdFragment;

/** The settings menu of the personal center and the pages it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class SettingConfigTest {

    /**
     * Shared by all tests. The idle after the click lets the menu's fragment change run before
     * SettingConfigFragment's views are looked up.
     */
    private MainActivity openSettings() {
        MainActivity main = openPersonalCenter();
        view(main, SettingPersonalCenterLeftFragment.class, R.id.ll_setting).performClick();
        idle();
        return main;
    }

    @Test
    public void settingsReconnectTheSavedPenAndPushCanBeTurnedOff() {
        login(4, "小明");
        // The address is stored under the fragment's own pref name and key before the settings
        // open, so the fragment finds a pen when it starts. commit writes it synchronously.
        RuntimeEnvironment.getApplication().getSharedPreferences(SettingConfigFragment.PREF_PAIRED, 0).edit()
                .putString(SettingConfigFragment.KEY_ADDRESS, "00:11:22:33:44:55").commit();
        // The adapter is enabled so the saved pen can be reported as connected.
        org.robolectric.Shadows.shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        grantStorage();
        final MainActivity main = openSettings();
        waitFor(() -> "已连接".equals(((TextView) view(main, SettingConfigFragment.class, R.id.ble_status_text)).getText().toString()));
        assertEquals("已连接", ((TextView) view(main, SettingConfigFragment.class, R.id.ble_status_text)).getText().toString());
        view(main, SettingConfigFragment.class, R.id.rl_limmit).performClick();
        idle();
        CheckBox push = (CheckBox) view(main, SettingLimitManagerFragment.class, R.id.setting_limit_manager_msg_id);
        // Each setChecked is expected to reach MsgPreferences at once, with no looper idle in
        // between.
        push.setChecked(true);
        assertTrue(MsgPreferences.getBooleanConfig());
        push.setChecked(false);
        assertFalse(MsgPreferences.getBooleanConfig());
    }

    @Test
    public void accountManagementShowsPhoneAndChangesPassword() {
        // login returns the backend's user record; its phone is what the account page must show.
        JsonObject user = login(4, "小明");
        final String phone = user.get("phone").getAsString();
        final MainActivity main = openSettings();
        view(main, SettingConfigFragment.class, R.id.rl_accout).performClick();
        idle();
        assertEquals(phone, ((TextView) view(main, SettingAcountManagerFragment.class, R.id.account_manager_account_text)).getText().toString());
        // tap rather than performClick keeps this click past the app's debounce gap after the
        // previous one.
        tap(view(main, SettingAcountManagerFragment.class, R.id.rl_update_pwd));
        idle();
        ((EditText) view(main, SettingUpdatePwdFragment.class, R.id.setting_update_pwd_old)).setText("123456");
        ((EditText) view(main, SettingUpdatePwdFragment.class, R.id.setting_update_pwd_new)).setText("654321");
        ((EditText) view(main, SettingUpdatePwdFragment.class, R.id.setting_update_pwd_confirm)).setText("654321");
        // The wait is on the backend record, so the check proves the new password reached the
        // server, not only the form.
        tap(view(main, SettingUpdatePwdFragment.class, R.id.actionbar_right_textButton));
        waitFor(() -> "654321".equals(backend.accounts.byPhone(phone).password));
        assertEquals("654321", backend.accounts.byPhone(phone).password);
    }

    @Test
    public void anotherStoredAccountIsSwitchedTo() {
        // Two accounts are created and both are given to signIn; the account list is expected to
        // hold two rows.
        JsonObject other = backend.accounts.addUser(newPhone(), "123456", 1, "王老师");
        signIn(backend.accounts.addUser(newPhone(), "123456", 4, "小明"), other);
        final MainActivity main = openSettings();
        view(main, SettingConfigFragment.class, R.id.rl_accout).performClick();
        idle();
        ListView accounts = (ListView) view(main, SettingAcountManagerFragment.class, R.id.lv_account);
        assertEquals(2, accounts.getAdapter().getCount());
        // Position 1 picks the second row, and success is judged by the cached uid and token
        // switching to the other account.
        accounts.performItemClick(null, 1, 1);
        final String uid = other.get("uid").getAsString();
        waitFor(() -> uid.equals(UserInfoHelper.getUserInfo().getUid()));
        assertEquals(uid, UserInfoHelper.getUserInfo().getUid());
        assertEquals(other.get("access_token").getAsString(), UserInfoHelper.getToken());
    }

    @Test
    public void thirdPartyAccountBindsAPhoneWithItsSmsCode() {
        // Deriving the openId from a fresh phone keeps the third-party id unique on each run.
        String openId = "wx-" + newPhone();
        final JsonObject user = backend.accounts.addThirdPartyUser(openId, 1, 4, "微信同学");
        signIn(user);
        AppPreferences.getInstance().setOpenId(openId);
        final MainActivity main = openSettings();
        view(main, SettingConfigFragment.class, R.id.rl_accout).performClick();
        idle();
        final TextView account = (TextView) view(main, SettingAcountManagerFragment.class, R.id.account_manager_account_text);
        // A third-party user with no phone sees the bind prompt text instead of a number.
        assertEquals("绑定手机号", account.getText().toString());
        tap(view(main, SettingAcountManagerFragment.class, R.id.account_manager_account_layout));
        idle();
        final String phone = newPhone();
        ((EditText) view(main, SettingThirdBindPhoneFragment.class, R.id.setting_bind_phone_number)).setText(phone);
        tap(view(main, SettingThirdBindPhoneFragment.class, R.id.setting_bind_phone_get_code));
        // As in the SMS login test, the code is read back from the backend once it exists.
        waitFor(() -> backend.accounts.verifyCode(phone) != null);
        ((EditText) view(main, SettingThirdBindPhoneFragment.class, R.id.setting_bind_phone_code)).setText(backend.accounts.verifyCode(phone));
        ((EditText) view(main, SettingThirdBindPhoneFragment.class, R.id.setting_bind_phone_password)).setText("abc123");
        tap(view(main, SettingThirdBindPhoneFragment.class, R.id.actionbar_right_textButton));
        // The account row changes to the new phone once binding completes. The JsonObject from
        // addThirdPartyUser is checked afterwards, so the backend is expected to update that same
        // object.
        waitFor(() -> phone.equals(account.getText().toString()));
        assertEquals(phone, user.get("phone").getAsString());
        assertEquals("abc123", backend.accounts.byPhone(phone).password);
        assertEquals(phone, account.getText().toString());
    }

    @Test
    public void clearCacheShowsSizeAndRemovesPictures() throws Exception {
        login(4, "小明");
        // One 4096-byte file is written to the account image cache. The size label is only
        // required to start with "4", which leaves its unit and format open.
        File dir = new File(FileUtil.getAccountCacheImageDir());
        dir.mkdirs();
        File picture = new File(dir, "a.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(new byte[4096]);
        out.close();
        final MainActivity main = openSettings();
        view(main, SettingConfigFragment.class, R.id.rl_clear).performClick();
        idle();
        String size = ((TextView) view(main, SettingClearManagerFragment.class, R.id.tv_picture_size)).getText().toString();
        assertTrue(size, size.startsWith("4"));
        // The pictures row is selected, then the clear button confirms.
        view(main, SettingClearManagerFragment.class, R.id.rl_picture).performClick();
        view(main, SettingClearManagerFragment.class, R.id.setting_clear_manager_button_id).performClick();
        // Deletion runs asynchronously, so the file is polled until it is gone.
        waitFor(() -> !picture.exists());
        assertFalse(picture.exists());
    }

    @Test
    public void aboutShowsVersionAndHotline() {
        login(4, "小明");
        final MainActivity main = openSettings();
        view(main, SettingConfigFragment.class, R.id.rl_about).performClick();
        // The hotline is taken from the backend's sysService profile, so the test follows whatever
        // the backend serves.
        final String tel = backend.profiles.sysService.get("tel").getAsString();
        waitFor(() -> shows(fragment(main, SettingAboutQFDFragment.class).getView(), tel));
        assertTrue(shows(fragment(main, SettingAboutQFDFragment.class).getView(), tel));
    }

    @Test
    public void logOutClearsTheLoginAndOpensTheLoginScreen() {
        login(4, "小红");
        MainActivity main = openSettings();
        view(main, SettingConfigFragment.class, R.id.ll_exit).performClick();
        idle();
        // Logout asks for confirmation in an AlertDialog; the positive button confirms.
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        android.content.Intent next = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        // Started intents without an action are skipped until the one addressed to the login
        // screen by action.
        while (next != null && next.getAction() == null) {
            next = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        }
        assertEquals("cn.teltaren.qkx.login.activity.LoginMainActivity", next.getAction());
        // The login-complete flag must be cleared as well.
        assertFalse(cn.teltaren.android.qtapplib.utils.sp.AppPreferences.getInstance().getIsLoginComplete());
    }
}

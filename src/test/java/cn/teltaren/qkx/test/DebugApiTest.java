package cn.teltaren.qkx.test;

import static cn.teltaren.qfd.login.UiSteps.await;
import static cn.teltaren.qfd.login.UiSteps.tap;
import static cn.teltaren.qkx.test.HostSteps.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Accounts;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.qkx.R;

/** Job 2: the API test page's buttons reach the backend and their answers show. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class DebugApiTest {

    @Test
    public void verifyCodeThenCodeLogin() {
        final JsonObject user = newUser(Accounts.ROLE_STUDENT, "调试学生");
        final String phone = user.get("phone").getAsString();
        UserInfoHelper.setUserInfo(null);
        TestMainActivity host = openDebugHost();
        View page = shown(host, TestFragment.class).getView();
        ((TextView) page.findViewById(R.id.account_text)).setText(phone);

        tap(page.findViewById(R.id.verification_bt));
        await("a verify code", () -> backend.accounts.verifyCode(phone) != null);

        ((TextView) page.findViewById(R.id.password_text)).setText(backend.accounts.verifyCode(phone));
        tap(page.findViewById(R.id.verification_login_bt));
        final String uid = user.get("uid").getAsString();
        await("the code login", () -> uid.equals(UserInfoHelper.getUserInfo().getUid()));
        assertEquals(phone, UserInfoHelper.getUserInfo().getPhone());
    }

    @Test
    public void registerStudentWithCode() {
        final String phone = "13661000001";
        TestMainActivity host = openDebugHost();
        View page = shown(host, TestFragment.class).getView();
        ((TextView) page.findViewById(R.id.account_text)).setText(phone);
        tap(page.findViewById(R.id.verification_bt));
        await("a verify code", () -> backend.accounts.verifyCode(phone) != null);

        ((TextView) page.findViewById(R.id.verification_text)).setText(backend.accounts.verifyCode(phone));
        ((TextView) page.findViewById(R.id.password_text)).setText("reg12345");
        ((TextView) page.findViewById(R.id.nick_name_text)).setText("新学生");
        tap(page.findViewById(R.id.regist_student));
        await("the new account", () -> backend.accounts.byPhone(phone) != null);
        assertEquals("reg12345", backend.accounts.byPhone(phone).password);
        assertEquals("新学生", backend.accounts.byPhone(phone).roles.get(0).get("name").getAsString());
    }
}

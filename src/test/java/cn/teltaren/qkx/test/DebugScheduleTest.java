package cn.teltaren.qkx.test;

import static cn.teltaren.qfd.login.UiSteps.await;
import static cn.teltaren.qfd.login.UiSteps.tap;
import static cn.teltaren.qkx.test.HostSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import backend.Accounts;
import backend.Money;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.qkx.R;

/** Job 3: the schedule and payment page pays its course by wallet, then asks for a QR code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class DebugScheduleTest {

    @Test
    public void walletPayThenQrCode() {
        JsonObject user = newUser(Accounts.ROLE_STUDENT, "调试付款");
        backend.money.setBalance(user, "100", 0);
        final String orderId = backend.money.addOrder(user, "36", 1, "调试课", "10", Money.UNPAID).get("orderId").getAsString();
        TestMainActivity host = openDebugHost();
        loginOnApiPage(host, user);
        openPage(host, 1);
        View page = shown(host, TestScheduleFragment.class).getView();

        tap(page.findViewById(R.id.payCourseByWallet));
        awaitToast("result:" + Money.STATUS_WAITING);
        assertEquals(Money.WALLET, backend.money.payRequest(orderId));

        new File(FileUtil.getAppTempDir() + "pay.png").delete();
        tap(page.findViewById(R.id.getPayQrcode));
        await("the QR pay request", () -> Money.QR.equals(backend.money.payRequest(orderId)));
        await("the QR code file", () -> new File(FileUtil.getAppTempDir() + "pay.png").length() > 0);
        assertTrue(new File(FileUtil.getAppTempDir() + "pay.png").length() > 0);
    }
}

/*
 * Checks the balance page against backend data: a user with 20.50 on balance and 30 coins who
 * recharges 100.00 and 50.00 must see 170.50 and 30, and the recharge record list must show both
 * recharges, newest first. The sw600dp qualifier picks the layout resources for screens at least
 * 600dp wide.
 */
package cn.teltaren.qfd.setting.money;

import static cn.teltaren.qfd.setting.money.MoneySteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfd.MainActivity;
import cn.teltaren.qfd.setting.R;
import cn.teltaren.qfd.setting.balance.ui.SettingMyBalanceRightFragment;
import cn.teltaren.qfd.setting.balance.ui.SettingRechargeAndRefundRecordFragment;
import cn.teltaren.qfd.setting.personalcenter.ui.SettingPersonalCenterLeftFragment;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class MoneyBalanceTest {

    @Test
    public void balanceCoinsAndRechargeRecords() {
        JsonObject user = login(4, "小红");
        // Balance and coins are set before the recharges, so the shown total is 20.50 + 100.00 +
        // 50.00 = 170.50.
        backend.money.setBalance(user, "20.50", 30);
        backend.money.recharge(user, "100.00");
        backend.money.recharge(user, "50.00");
        MainActivity main = openPersonalCenter();

        click(main, SettingPersonalCenterLeftFragment.class, R.id.ll_my_balance);
        // Waits on the exact value, so an earlier text does not end the wait; the assertion below
        // reports it if it never arrives.
        waitFor(() -> text(main, SettingMyBalanceRightFragment.class, R.id.balance_value).equals("170.50元"));
        assertEquals("170.50元", text(main, SettingMyBalanceRightFragment.class, R.id.balance_value));
        assertEquals("30", text(main, SettingMyBalanceRightFragment.class, R.id.gold_count_text));

        click(main, SettingMyBalanceRightFragment.class, R.id.ll_record);
        waitFor(() -> count(listOf(main)) == 2);
        assertEquals(2, count(listOf(main)));
        String rows = rows(listOf(main));
        // Newest first: the 50 yuan recharge, then the 100 yuan one.
        assertTrue(rows, rows.startsWith("[+50.00元|") && rows.indexOf("+100.00元|") > 0);
        // Splitting on the recharge label gives three pieces only when it occurs exactly twice
        // inside the text, once per row.
        assertTrue(rows, rows.split("充值").length == 3);
    }

    private static ListView listOf(MainActivity main) {
        // The record list is wrapped in a pull-to-refresh view; the adapter sits on the inner
        // ListView it returns.
        return ((PullToRefreshListView) view(main, SettingRechargeAndRefundRecordFragment.class, R.id.record_listview)).getRefreshableView();
    }
}

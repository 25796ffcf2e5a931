/*
 * Walks the order pages with one paid and one unpaid order. The all-orders tab must list both and
 * the unpaid tab title must count one. Opening the paid order and confirming its refund must
 * cancel it on the backend, return 99.00 to the 10.00 balance and show it as cancelled in the
 * list. list is shared with MoneyPayTest, which reads the same tabs.
 */
package cn.teltaren.qfd.setting.money;

import static cn.teltaren.qfd.setting.money.MoneySteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Money;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfd.MainActivity;
import cn.teltaren.qfd.setting.R;
import cn.teltaren.qfd.setting.myorder.ui.SettingMyOrderDetail2Fragment;
import cn.teltaren.qfd.setting.myorder.ui.SettingMyOrderRight2Fragment;
import cn.teltaren.qfd.setting.myorder.ui.SettingOrderList2Fragment;
import cn.teltaren.qfd.setting.personalcenter.ui.SettingPersonalCenterLeftFragment;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class MoneyOrdersTest {

    @Test
    public void ordersTabsThenDetailAndRefund() {
        JsonObject user = login(4, "小刚");
        backend.money.setBalance(user, "10.00", 0);
        // Both orders are seeded before the activity exists, so the list's first load already has
        // them.
        JsonObject paid = backend.money.addOrder(user, "s1", 3, "数学组课", "99.00", Money.PAID);
        backend.money.addOrder(user, "s2", 4, "物理一对一", "150.00", Money.UNPAID);
        MainActivity main = openPersonalCenter();

        click(main, SettingPersonalCenterLeftFragment.class, R.id.ll_my_order);
        waitFor(() -> count(list(main, 0)) == 2);
        String rows = rows(list(main, 0));
        // The order added later is listed first.
        assertTrue(rows, rows.startsWith("[物理一对一|") && rows.contains("|待支付|"));
        assertTrue(rows, rows.contains("[数学组课|") && rows.contains("|已支付|"));
        View unpaidTab = ((com.shizhefei.view.indicator.ScrollIndicatorView)
                view(main, SettingMyOrderRight2Fragment.class, R.id.tab_indicator)).b(2);
        // The unpaid tab's title carries the number of unpaid orders, here one.
        assertEquals("待支付(1)", ((TextView) unpaidTab).getText().toString());

        // The paid order opens its detail, whose refund gives the money back to the balance.
        ListView all = list(main, 0);
        // Position 2 is taken as the paid order, the row after the unpaid one; MoneyPayTest clicks
        // position 1 for the unpaid order, so positions here start one above the data rows.
        all.performItemClick(all.getChildAt(0), 2, 2);
        // A visible refund button marks that the detail has loaded an order it can refund.
        waitFor(() -> view(main, SettingMyOrderDetail2Fragment.class, R.id.refund_button).getVisibility() == View.VISIBLE);
        assertTrue(rows((ListView) view(main, SettingMyOrderDetail2Fragment.class, R.id.course_listview)).contains("数学组课"));
        click(main, SettingMyOrderDetail2Fragment.class, R.id.refund_button);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation names the amount that goes back, the order's 99.00 price.
        assertEquals("退课后，99.00元将退回您的账户余额", String.valueOf(Shadows.shadowOf(confirm).getMessage()));
        // Only the positive button sends the refund; the backend state is then polled rather than
        // the UI.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> backend.money.order(paid.get("orderId").getAsString()).get("type").getAsInt() == Money.CANCELLED);
        assertEquals(Money.CANCELLED, backend.money.order(paid.get("orderId").getAsString()).get("type").getAsInt());
        // 10.00 + 99.00 = 109.00, kept by the backend as a two-decimal string.
        assertEquals("109.00", backend.money.balanceOf(user));
        // The list shows the cancellation only after it reloads, so this waits separately from the
        // backend check.
        waitFor(() -> rows(list(main, 0)).contains("|已取消|"));
        assertTrue(rows(list(main, 0)), rows(list(main, 0)).contains("|已取消|"));
    }

    /** The list of the order tab of the type (0 all, 1 paid, 2 unpaid, 3 cancelled). */
    static ListView list(MainActivity main, int type) {
        // Searches only the tab fragments directly under the right-hand page; a fragment without a
        // view is skipped, since the list is read from its view.
        for (Fragment f : fragment(main, SettingMyOrderRight2Fragment.class).getChildFragmentManager().getFragments()) {
            if (f instanceof SettingOrderList2Fragment && f.getArguments().getInt("type") == type && f.getView() != null) {
                return ((PullToRefreshListView) f.getView().findViewById(R.id.setting_lv_order)).getRefreshableView();
            }
        }
        // Inside waitFor this exception just means the tab is not ready yet.
        throw new IllegalStateException("no order list of type " + type);
    }
}

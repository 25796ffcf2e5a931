/*
 * Pays an unpaid order from the wallet. The payment dialog must show the 200.00 balance and the
 * 150.00 price, and choosing the wallet must record a wallet payment request on the backend. The
 * order stays unpaid until the backend marks it paid and the dialog is asked to check again. After
 * that the dialog closes, the order leads the list with no unpaid label, and the balance is 200.00
 * - 150.00 = 50.00.
 */
package cn.teltaren.qfd.setting.money;

import static cn.teltaren.qfd.setting.money.MoneySteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Money;
import cn.teltaren.android.qtapplib.R;
import cn.teltaren.qfd.MainActivity;
import cn.teltaren.qfd.setting.personalcenter.ui.SettingPersonalCenterLeftFragment;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class MoneyPayTest {

    @Test
    public void payUnpaidOrderFromWallet() {
        JsonObject user = login(4, "小丽");
        backend.money.setBalance(user, "200.00", 0);
        // The paid order gives the list two rows, so the click below has to pick the unpaid one by
        // position.
        backend.money.addOrder(user, "s7", 3, "化学组课", "80.00", Money.PAID);
        JsonObject unpaid = backend.money.addOrder(user, "s8", 4, "语文一对一", "150.00", Money.UNPAID);
        String orderId = unpaid.get("orderId").getAsString();
        MainActivity main = openPersonalCenter();
        click(main, SettingPersonalCenterLeftFragment.class, cn.teltaren.qfd.setting.R.id.ll_my_order);
        waitFor(() -> count(MoneyOrdersTest.list(main, 0)) == 2);

        ListView all = MoneyOrdersTest.list(main, 0);
        // Clicks position 1, the unpaid order, with no row view passed.
        all.performItemClick(null, 1, 1);
        // The balance text appears only once the dialog's view exists and its data has loaded, so
        // all three are checked in order.
        waitFor(() -> dialog(main) != null && dialog(main).getView() != null
                && ((TextView) dialog(main).getView().findViewById(R.id.tv_pay_balance)).getText().toString().equals("账户余额：200.00元"));
        assertEquals("应付：￥150.00", ((TextView) dialog(main).getView().findViewById(R.id.tv_pay_price)).getText().toString());

        dialog(main).getView().findViewById(R.id.tv_pay_wallet).performClick();
        // The backend records which method the app asked for; the request alone does not pay the
        // order.
        waitFor(() -> Money.WALLET.equals(backend.money.payRequest(orderId)));
        // Gives the app time to react to the request before the unchanged state is checked.
        idle();
        // The billing service has not confirmed: the order stays unpaid and the dialog keeps waiting.
        assertEquals(Money.UNPAID, backend.money.order(orderId).get("type").getAsInt());
        assertEquals("等待支付结果…", ((TextView) dialog(main).getView().findViewById(R.id.tv_pay_status)).getText().toString());

        // Confirms the payment on the backend; the check button then makes the dialog ask again.
        backend.money.markPaid(orderId);
        dialog(main).getView().findViewById(R.id.tv_pay_check).performClick();
        waitFor(() -> dialog(main) == null);
        waitFor(() -> rows(MoneyOrdersTest.list(main, 0)).startsWith("[语文一对一|") && rows(MoneyOrdersTest.list(main, 0)).indexOf("待支付") < 0);
        String rows = rows(MoneyOrdersTest.list(main, 0));
        assertTrue(rows, rows.startsWith("[语文一对一|") && !rows.contains("待支付"));
        assertEquals("50.00", backend.money.balanceOf(user));
    }

    private static DialogFragment dialog(MainActivity main) {
        // The payment dialog is a platform android.app.DialogFragment, so it is looked up in
        // getFragmentManager, not the support manager; one still found but no longer added counts
        // as gone.
        DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag("PaymentDialogFragment");
        return dialog != null && dialog.isAdded() ? dialog : null;
    }
}

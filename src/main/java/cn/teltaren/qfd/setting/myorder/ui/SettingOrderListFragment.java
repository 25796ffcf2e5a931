/*
 * Wraps SettingOrderList2Fragment: each public method here forwards to one inherited method, and
 * the order type goes in through the arguments bundle.
 */
package cn.teltaren.qfd.setting.myorder.ui;

import android.os.Bundle;
import android.os.Handler;

import cn.teltaren.android.qtapplib.bean.schedule.CourseOrderBean;

/**
 * Order list of the older order page (SettingMyOrderRightFragment): the same list as
 * SettingOrderList2Fragment, set up through setters instead of newInstance.
 */
public class SettingOrderListFragment extends SettingOrderList2Fragment {

    /** 0 all, 1 paid, 2 unpaid, 3 cancelled; set before the fragment is added. */
    public void setOrderType(int type) {
        // Replaces the whole arguments bundle, so a later call drops an earlier type and any other
        // arguments.
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        setArguments(bundle);
    }

    public void setHandler(Handler handler) {
        // Forwards to setStatusHandler.
        setStatusHandler(handler);
    }

    /** A tapped order: unpaid ones open the payment, others their detail. */
    public void onOrderSelected(CourseOrderBean order) {
        onOrderClick(order);
    }

    /** An order that changed to this list's type goes to its top. */
    public void updateOrder(CourseOrderBean order) {
        prependOrder(order);
    }

    public void reload() {
        refreshData();
    }
}

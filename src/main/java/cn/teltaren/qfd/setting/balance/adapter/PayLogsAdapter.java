/*
 * Binds each PayLogsBean to one row of a fixed layout through BaseListAdapter, which handles row
 * reuse, so this adapter only names the layout and fills the three text views. It returns no fixed
 * size and 0 for width and height, so every row keeps the size its layout gives it.
 */
package cn.teltaren.qfd.setting.balance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.userInfo.PayLogsBean;
import cn.teltaren.android.qtapplib.utils.DateUtil;
import cn.teltaren.qfd.setting.ResourceIds;
import cn.teltaren.qfd.setting.lib.adapter.AdapterViewHolder;
import cn.teltaren.qfd.setting.lib.adapter.BaseListAdapter;

import java.util.List;

/**
 * Rows of the recharge and refund records: what kind of record (payType 1 recharge, 2 refund), the
 * amount and the time.
 */
public class PayLogsAdapter extends BaseListAdapter<PayLogsBean> {

    public PayLogsAdapter(Context context, List<PayLogsBean> logs) {
        super(context, logs);
    }

    /** Empties the list the adapter shows (the list handed in, changed in place). */
    public void clearData() {
        // Changes the list in place and does not notify observers, so the list view shows the
        // change only after notifyDataSetChanged is called on this adapter.
        getItems().clear();
    }

    @Override
    public AdapterViewHolder.SizeHolder getItemSize() {
        return null;
    }

    @Override
    public int getItemLayoutId(View convertView, int position) {
        return ResourceIds.LayoutIds.setting_pay_logs_item;
    }

    @Override
    public int getItemWidth(int position) {
        return 0;
    }

    @Override
    public int getItemHeight(int position) {
        return 0;
    }

    @Override
    public void bindView(AdapterViewHolder holder, int position, ViewGroup parent) {
        PayLogsBean log = getItem(position);
        View row = holder.getConvertView();
        TextView typeText = (TextView) row.findViewById(ResourceIds.ViewIds.pay_log_type);
        TextView priceText = (TextView) row.findViewById(ResourceIds.ViewIds.pay_log_price);
        TextView timeText = (TextView) row.findViewById(ResourceIds.ViewIds.pay_log_time);
        // Any payType other than 2 is shown as a recharge. The price always gets a leading plus
        // sign and the yuan suffix, refunds included; for example, price 50 gives "+50元".
        boolean refund = log.getPayType() == 2;
        typeText.setText(refund ? "退款" : "充值");
        priceText.setText("+" + log.getPrice() + "元");
        timeText.setText(DateUtil.getMillisecondFormatDateTo24(log.getPayTime()));
    }
}

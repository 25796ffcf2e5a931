/*
 * Returns the payment log entries as a list of PayLogsBean; getItems hands back the stored list
 * itself, not a copy.
 */
package cn.teltaren.android.qtapplib.http.api.response.balance;

import cn.teltaren.android.qtapplib.bean.userInfo.PayLogsBean;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

import java.util.List;

public class PayLogsResp extends BaseResp {
    private List<PayLogsBean> items;

    public List<PayLogsBean> getItems() {
        return items;
    }
}

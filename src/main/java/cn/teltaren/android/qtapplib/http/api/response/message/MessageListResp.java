/*
 * Carries a list of PushMessageBean in items, returned as the same reference with no copy or null
 * check.
 */
package cn.teltaren.android.qtapplib.http.api.response.message;

import cn.teltaren.android.qtapplib.bean.PushMessageBean;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

import java.util.List;

public class MessageListResp extends BaseResp {
    private List<PushMessageBean> items;

    public List<PushMessageBean> getItems() {
        return items;
    }
}

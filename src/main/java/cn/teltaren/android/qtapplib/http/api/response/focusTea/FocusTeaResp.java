/*
 * Holds the list of FocusTeacherBean entries for a response, on top of what BaseResp carries. The
 * getter returns the same list object that was set, with no copy.
 */
package cn.teltaren.android.qtapplib.http.api.response.focusTea;

import cn.teltaren.android.qtapplib.bean.FocusTeacherBean;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

import java.util.List;

public class FocusTeaResp extends BaseResp{
    /**
     * Stays null until setItems is called.
     */
    private List<FocusTeacherBean> items;

    public List<FocusTeacherBean> getItems() {
        return items;
    }

    public void setItems(List<FocusTeacherBean> items) {
        this.items = items;
    }
}

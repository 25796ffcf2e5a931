/*
 * Wraps a list of CourseDyncReq items so several courses go out in one call; the setter stores the
 * list reference as passed.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

import java.util.List;

/**
 * Asks the live status of several courses at once.
 */
public class CourseDyncListReq extends BaseReq {
    private List<CourseDyncReq> items;

    public void setItems(List<CourseDyncReq> items) {
        this.items = items;
    }
}

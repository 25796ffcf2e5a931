/*
 * Exposes items as a public field with no getter, holding one GradeList per section.
 */
package cn.teltaren.android.qtapplib.http.api.response.baseData;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

import java.util.List;

public class GradeResp extends BaseResp {
    public List<GradeList> items;
}

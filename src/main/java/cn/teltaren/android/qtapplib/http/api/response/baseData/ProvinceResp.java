/*
 * Its ProvinceBean list is a public field read directly, as in GradeResp and SectionResp.
 */
package cn.teltaren.android.qtapplib.http.api.response.baseData;

import cn.teltaren.android.qtapplib.bean.baseData.ProvinceBean;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

import java.util.List;

public class ProvinceResp extends BaseResp {
    public List<ProvinceBean> items;
}

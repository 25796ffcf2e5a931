/*
 * Lists sections as SectionBean in a public field with no getter, null until filled.
 */
package cn.teltaren.android.qtapplib.http.api.response.baseData;

import cn.teltaren.android.qtapplib.bean.baseData.SectionBean;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

import java.util.List;

public class SectionResp extends BaseResp {
    public List<SectionBean> items;
}

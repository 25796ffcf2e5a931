package cn.teltaren.android.qtapplib.http.api.response.baseData;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

/**
 * Only BaseResp's alert and result; no field of its own.
 */
public class SubjectResp extends BaseResp {
}

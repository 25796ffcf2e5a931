package cn.teltaren.android.qtapplib.http.api.response.course1v1;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

public class EvaluateByStudentResp extends BaseResp {
}

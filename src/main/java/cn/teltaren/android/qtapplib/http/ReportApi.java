/*
 * Retrofit endpoint declarations for report init and push. Each POSTs a RequestT-wrapped body and
 * returns an unexecuted Call of a ResponseT envelope.
 */
package cn.teltaren.android.qtapplib.http;

import cn.teltaren.android.qtapplib.http.api.request.report.ReportInitReq;
import cn.teltaren.android.qtapplib.http.api.request.report.ReportPushReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.http.api.response.report.ReportInitResp;
import cn.thinkjoy.common.protocol.RequestT;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;

public interface ReportApi {
	@POST("rest/report/init")
	Call<ResponseT<ReportInitResp>> reportInit(@Body RequestT<ReportInitReq> req);
	
	/**
	 * Push returns no payload beyond the BaseResp fields.
	 */
	@POST("rest/report/push")
	Call<ResponseT<BaseResp>> reportPush(@Body RequestT<ReportPushReq> req);
}

package cn.teltaren.android.qtapplib.http.api;

import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.pay.BuildOrderReq;
import cn.teltaren.android.qtapplib.http.api.request.pay.CancelOrderReq;
import cn.teltaren.android.qtapplib.http.api.request.pay.ChargeOrderReq;
import cn.teltaren.android.qtapplib.http.api.request.pay.OrderStatusReq;
import cn.teltaren.android.qtapplib.http.api.request.pay.PayOrderReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.http.api.response.balance.ReChargeResp;
import cn.teltaren.android.qtapplib.http.api.response.pay.BuildOrderResp;
import cn.teltaren.android.qtapplib.http.api.response.pay.CancelOrderResp;
import cn.teltaren.android.qtapplib.http.api.response.pay.PayOrderResp;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * 支付相关的api
 */
public interface PayApi {
    /**
     * 生成订单
     */
    @POST("rest/pay/buildOrder?")
    Call<ResponseT<BuildOrderResp>> buildOrder(
            @Query(value = "access_token") String access_token,
            @Body BaseRequestT<BuildOrderReq> req);

    /**
     * 查询订单状态
     */
    @POST("rest/pay/orderStatus?")
    Call<ResponseT<BaseResp>> orderStatus(
            @Query(value = "access_token") String access_token,
            @Body BaseRequestT<OrderStatusReq> req);

    /**
     * 订单支付
     */
    @POST("rest/pay/payOrder?")
    Call<ResponseT<ReChargeResp>> payOrder(
            @Query(value = "access_token") String access_token,
            @Body BaseRequestT<PayOrderReq> req);

    /**
     * 取消订单
     */
    @POST("rest/pay/cancelOrder?")
    Call<ResponseT<CancelOrderResp>> cancelOrder(
            @Query(value = "access_token") String access_token,
            @Body BaseRequestT<CancelOrderReq> req);

    /**
     * 充值订单支付
     */
    @POST("rest/pay/chargeOrder?")
    Call<ResponseT<PayOrderResp>> chargeOrder(
            @Query(value = "access_token") String access_token,
            @Body BaseRequestT<ChargeOrderReq> req);
}

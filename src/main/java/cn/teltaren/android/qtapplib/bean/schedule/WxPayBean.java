/*
 * Carries payment parameters (app id, merchant number, prepay id, package value, nonce, timestamp
 * and signature) plus an order id and order type, so they can be passed between Android components
 * as a Parcelable. Unlike the other schedule beans it has no ORMLite annotations, so it is never
 * stored in a table. Values arrive through the WxPayResp constructor, through setters, or from a
 * parcel whose read order mirrors writeToParcel. Every string getter returns "" in place of a
 * value that StringUtils.isEmpty flags.
 */
package cn.teltaren.android.qtapplib.bean.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import cn.teltaren.android.qtapplib.bean.BaseBean;
import cn.teltaren.android.qtapplib.http.api.response.schedule.WxPayResp;
import cn.teltaren.android.qtapplib.utils.StringUtils;

public class WxPayBean extends BaseBean implements Parcelable {


    /**
     * AppId
     */
    private String appid;

    /**
     * 商户号
     */
    private String partnerid;

    private String prepayid;

    private String packageValue;

    /**
     * 随机串
     */
    private String noncestr;

    /**
     * 时间戳
     */
    private String timestamp;

    /**
     * 签名
     */
    private String sign;

    /**
     * 商品订单号
     */
    private String orderId;

    /**
     * 订单类型
     */
    private int orderType;

    /**
     * Reads BaseBean's part, then the eight strings, then orderType, in exactly the order
     * writeToParcel writes them.
     */
    protected WxPayBean(Parcel in) {
        super(in);
        appid = in.readString();
        partnerid = in.readString();
        prepayid = in.readString();
        packageValue = in.readString();
        noncestr = in.readString();
        timestamp = in.readString();
        sign = in.readString();
        orderId = in.readString();
        orderType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor: same fields, same order, same write
        // types.
        super.writeToParcel(dest, flags);
        dest.writeString(appid);
        dest.writeString(partnerid);
        dest.writeString(prepayid);
        dest.writeString(packageValue);
        dest.writeString(noncestr);
        dest.writeString(timestamp);
        dest.writeString(sign);
        dest.writeString(orderId);
        dest.writeInt(orderType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WxPayBean> CREATOR = new Creator<WxPayBean>() {
        @Override
        public WxPayBean createFromParcel(Parcel in) {
            return new WxPayBean(in);
        }

        @Override
        public WxPayBean[] newArray(int size) {
            return new WxPayBean[size];
        }
    };

    /**
     * Returns 0 when never set, including on a bean built from a null response.
     */
    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getOrderId() {
        return StringUtils.isEmpty(orderId) ? "" : orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSign() {
        return StringUtils.isEmpty(sign) ? "" : sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimestamp() {
        // Kept as a string, so it is passed on exactly as received, with no numeric parsing.
        return StringUtils.isEmpty(timestamp) ? "" : timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getNoncestr() {
        return StringUtils.isEmpty(noncestr) ? "" : noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getPackageValue() {
        return StringUtils.isEmpty(packageValue) ? "" : packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getPrepayid() {
        return StringUtils.isEmpty(prepayid) ? "" : prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getPartnerid() {
        return StringUtils.isEmpty(partnerid) ? "" : partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getAppid() {
        return StringUtils.isEmpty(appid) ? "" : appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    /**
     * Leaves all fields at Java defaults: strings null and orderType 0.
     */
    public WxPayBean() {
    }

    /**
     * Copies every payment field, plus the order id and type, from the response by plain
     * assignment. A null response is accepted and gives the same empty bean as the no-argument
     * constructor.
     */
    public WxPayBean(WxPayResp data) {
        if (data != null) {
            this.appid = data.getAppid();
            this.partnerid = data.getPartnerid();
            this.prepayid = data.getPrepayid();
            this.packageValue = data.getPackageValue();
            this.noncestr = data.getNoncestr();
            this.timestamp = data.getTimestamp();
            this.sign = data.getSign();
            this.orderId = data.getOrderId();
            this.orderType = data.getOrderType();
        }
    }
}

/*
 * Response classes extend it, so each one exposes getAlert and getResult. Subclasses without
 * fields of their own, like ReChargeResp, give their answer through result alone.
 */
package cn.teltaren.android.qtapplib.http.api.response;

/**
 * Common part of every response's bizData: an optional alert text to show the user and a plain
 * result value.
 */
public class BaseResp {
    private String alert;
    private String result;

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}

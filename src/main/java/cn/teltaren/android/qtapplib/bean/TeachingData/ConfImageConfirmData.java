/*
 * Carries a result, image uri, page id and account under the "send_conf_image_url_confirm" action
 * key. The caller fills Data through its setters, then toJson serializes the whole object with
 * Gson and jsonToObject restores it.
 */
package cn.teltaren.android.qtapplib.bean.TeachingData;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 关联类－send_conf_image_url_confirm: the teacher's answer to an image a student sent.
 */
public class ConfImageConfirmData extends BaseData {

    public ConfImageConfirmData() {
        this.setActionTypeKey("send_conf_image_url_confirm");
        data = new Data();
    }

    public class Data {
        /**
         * The SerializedName values fix the JSON keys, so renaming these fields leaves the wire
         * format unchanged; e.g. result "ok" and pageIdKey 4 appear as "ResultKey":"ok" and
         * "PageIdKey":4.
         */
        @SerializedName(value = "ResultKey")
        String result;
        @SerializedName(value = "ImageUriKey")
        String imageUriKey;
        @SerializedName(value = "PageIdKey")
        int pageIdKey;
        @SerializedName(value = "AccountKey")
        String account;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getImageUriKey() {
            return imageUriKey;
        }

        public void setImageUriKey(String imageUriKey) {
            this.imageUriKey = imageUriKey;
        }

        public int getPageIdKey() {
            return pageIdKey;
        }

        public void setPageIdKey(int pageIdKey) {
            this.pageIdKey = pageIdKey;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }
    }

    private Data data;

    public Data getData() {
        return data;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Keys match only the SerializedName values, so incoming JSON that uses "result" instead of
     * "ResultKey" leaves that field null.
     */
    public static ConfImageConfirmData jsonToObject(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, ConfImageConfirmData.class);
    }
}

/*
 * Message sending an image's name, URI and page number under the action type send_conf_image_url.
 * The sender fills getData() and calls toJson(), and the receiver rebuilds it with jsonToObject.
 * SerializedName pins the JSON keys, so the Java field names can differ from the wire names. The
 * result looks like
 * {"data":{"ImageNameKey":…,"ImageUriKey":…,"PageIdKey":…},"ActionTypeKey":"send_conf_image_url"}.
 */
package cn.teltaren.android.qtapplib.bean.TeachingData;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 关联类－send_conf_image_url
 *
 */

public class ImageData extends BaseData {

    /**
     * Runs when Gson parses too, so a parsed message without data still has an empty Data instead
     * of null.
     */
    public ImageData() {
        this.setActionTypeKey("send_conf_image_url");
        data = new Data();
    }

    public class Data{
        /**
         * The Java fields are lower camel case, but these annotations keep the JSON keys
         * capitalized like the other messages' keys. Renaming a field leaves the JSON unchanged,
         * while editing an annotation value changes the key a receiver must read.
         */
        @SerializedName(value = "ImageNameKey")
        String imageNameKey;
        @SerializedName(value = "ImageUriKey")
        String imageUriKey;
        /**
         * Reads as 0 when PageIdKey is absent from the text.
         */
        @SerializedName(value = "PageIdKey")
        int pageIdKey;

        public String getImageNameKey() {
            return imageNameKey;
        }

        public void setImageNameKey(String imageNameKey) {
            this.imageNameKey = imageNameKey;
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
        public String toJson(){
            Gson gson = new Gson();
            String string = gson.toJson(this);
            return string;
        }

        /**
         * Returns a fresh Data and leaves the receiver unchanged.
         */
        public Data fromJson(String string){
            Gson gson = new Gson();
            Data data = gson.fromJson(string, Data.class);
            return data;
        }
    }

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String toJson(){
        Gson gson = new Gson();
        String string = gson.toJson(this);
        return string;
    }

    /**
     * Gives null for null or empty input and throws JsonSyntaxException on malformed text.
     */
    public static ImageData jsonToObject(String json){
        Gson gson = new Gson();
        ImageData data = gson.fromJson(json, ImageData.class);
        return data;
    }

}

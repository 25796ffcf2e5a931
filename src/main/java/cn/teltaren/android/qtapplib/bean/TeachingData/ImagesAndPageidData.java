/*
 * Message linking a page number to an image URI and a user URI, sent under the action type
 * send_conf_page_image_urls. The sender fills the three values through getData() and calls
 * toJson(), and the receiver rebuilds the object with jsonToObject. SerializedName keeps the JSON
 * keys capitalized as ImageUriKey, PageIdKey and UserUriKey, whatever the Java fields are named.
 */
package cn.teltaren.android.qtapplib.bean.TeachingData;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 关联类－send_conf_page_image_urls
 */

public class ImagesAndPageidData extends BaseData {

    /**
     * Runs during Gson parsing as well, so a parsed message always has this action type and a Data
     * unless the JSON sets them explicitly.
     */
    public ImagesAndPageidData() {
        this.setActionTypeKey("send_conf_page_image_urls");
        data = new Data();
    }

    public class Data{
        @SerializedName(value = "ImageUriKey")
        String imageUriKey;
        /**
         * Missing from the JSON means 0, so page 0 and an absent page look the same.
         */
        @SerializedName(value = "PageIdKey")
        int pageIdKey;
        /**
         * Serialized as UserUriKey; Gson leaves a null string out of the output by default.
         */
        @SerializedName(value = "UserUriKey")
        String userUriKey;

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

        public String getUserUriKey() {
            return userUriKey;
        }

        public void setUserUriKey(String userUriKey) {
            this.userUriKey = userUriKey;
        }
        public String toJson(){
            Gson gson = new Gson();
            String string = gson.toJson(this);
            return string;
        }

        /**
         * Returns a new Data built from the string; the receiver's fields do not change.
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
     * Returns null for null or empty text and throws JsonSyntaxException for malformed JSON.
     */
    public static ImagesAndPageidData jsonToObject(String json){
        Gson gson = new Gson();
        ImagesAndPageidData data = gson.fromJson(json, ImagesAndPageidData.class);
        return data;
    }
}

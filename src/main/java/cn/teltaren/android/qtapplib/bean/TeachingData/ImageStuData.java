/*
 * Message carrying an image name and URI under the action type send_conf_image_url_stu; it has the
 * same shape as ImageData but no page number. The sender sets both strings on getData() and calls
 * toJson(), and the receiver calls jsonToObject. The JSON keys come from SerializedName, not from
 * the Java field names.
 */
package cn.teltaren.android.qtapplib.bean.TeachingData;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 关联类－send_conf_image_url_stu
 *
 */

public class ImageStuData extends BaseData {

    /**
     * Gson calls this no-argument constructor when parsing, so the action type and a non-null Data
     * are present even if the text leaves them out.
     */
    public ImageStuData() {
        this.setActionTypeKey("send_conf_image_url_stu");
        data = new Data();
    }

    public class Data{
        /**
         * These annotations fix the wire keys as ImageNameKey and ImageUriKey; changing a value
         * breaks agreement with whoever reads the JSON.
         */
        @SerializedName(value = "ImageNameKey")
        String imageNameKey;
        @SerializedName(value = "ImageUriKey")
        String imageUriKey;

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
        public String toJson(){
            Gson gson = new Gson();
            String string = gson.toJson(this);
            return string;
        }

        /**
         * Parses into a new Data; the receiver is left as it was.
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
     * Null or empty input yields null and malformed text throws JsonSyntaxException, so check the
     * result before calling getData().
     */
    public static ImageStuData jsonToObject(String json){
        Gson gson = new Gson();
        ImageStuData data = gson.fromJson(json, ImageStuData.class);
        return data;
    }

}

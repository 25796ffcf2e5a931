/*
 * Message carrying a class state and an image URI under the action type data_name_coursestate_uri.
 * The sender fills the nested Data through getData() and calls toJson(), and the receiver rebuilds
 * the object with jsonToObject. Gson writes the inherited ActionTypeKey beside a data object whose
 * keys are StateKey and ImageUriKey, spelled exactly as the fields are.
 */
package cn.teltaren.android.qtapplib.bean.TeachingData;

import com.google.gson.Gson;

public class CoursestateAndUriData extends BaseData {

    /**
     * Gson runs this no-argument constructor when parsing, so text without a data key still yields
     * a non-null Data with both strings null.
     */
    public CoursestateAndUriData() {
        this.setActionTypeKey("data_name_coursestate_uri");
        data = new Data();
    }

    public class Data{
        String StateKey;//课堂状态
        String ImageUriKey;//课堂Uri

        public String getStateKey() {
            return StateKey;
        }

        public void setStateKey(String stateKey) {
            StateKey = stateKey;
        }

        public String getImageUriKey() {
            return ImageUriKey;
        }

        public void setImageUriKey(String imageUriKey) {
            ImageUriKey = imageUriKey;
        }
        public String toJson(){
            Gson gson = new Gson();
            String string = gson.toJson(this);
            return string;
        }

        /**
         * Returns a new Data parsed from the string and leaves this instance unchanged.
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
     * Gson returns null for a null or empty string and throws JsonSyntaxException on malformed
     * text, so callers must check the result before calling getData().
     */
    public static CoursestateAndUriData jsonToObject(String json){
        Gson gson = new Gson();
        CoursestateAndUriData data = gson.fromJson(json, CoursestateAndUriData.class);
        return data;
    }
}

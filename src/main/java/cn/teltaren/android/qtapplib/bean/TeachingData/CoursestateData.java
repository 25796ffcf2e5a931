/*
 * Message carrying only a class state under the action type data_name_coursestate. The sender sets
 * StateKey on getData() and calls toJson(), and the receiver calls jsonToObject. The JSON holds
 * ActionTypeKey and a data object with one StateKey entry.
 */
package cn.teltaren.android.qtapplib.bean.TeachingData;

import com.google.gson.Gson;

public class CoursestateData extends BaseData {

    /**
     * Gson runs this constructor before filling fields, so a parsed object keeps this action type
     * and a non-null Data whenever the text omits them.
     */
    public CoursestateData() {
        this.setActionTypeKey("data_name_coursestate");
        data = new Data();
    }

    public class Data{
        String StateKey;//课堂状态

        public String getStateKey() {
            return StateKey;
        }

        public void setStateKey(String stateKey) {
            StateKey = stateKey;
        }

        public String toJson(){
            Gson gson = new Gson();
            String string = gson.toJson(this);
            return string;
        }

        /**
         * Builds a separate Data from the string; the receiver's own StateKey is not touched.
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
     * Returns null for null or empty input, so check the result before dereferencing it.
     */
    public static CoursestateData jsonToObject(String json){
        Gson gson = new Gson();
        CoursestateData data = gson.fromJson(json, CoursestateData.class);
        return data;
    }
}

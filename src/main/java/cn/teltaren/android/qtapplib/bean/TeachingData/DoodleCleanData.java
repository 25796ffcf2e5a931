/*
 * Message asking the other side to clear the doodles on one page, sent under the action type
 * data_name_clean. The page is given by the int PageIdKey inside data. The flow is the same as the
 * other messages: set the page on getData(), call toJson(), and parse with jsonToObject.
 */
package cn.teltaren.android.qtapplib.bean.TeachingData;

import com.google.gson.Gson;

public class DoodleCleanData extends BaseData {

    public DoodleCleanData() {
        this.setActionTypeKey("data_name_clean");
        data = new Data();
    }

    public class Data{
        /**
         * An int defaults to 0, so a JSON text without PageIdKey parses as page 0 and cannot be
         * told apart from an explicit 0.
         */
        int PageIdKey;

        public int getPageIdKey() {
            return PageIdKey;
        }

        public void setPageIdKey(int pageIdKey) {
            PageIdKey = pageIdKey;
        }
        public String toJson(){
            Gson gson = new Gson();
            String string = gson.toJson(this);
            return string;
        }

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
     * Gson uses the no-argument constructor, so ActionTypeKey reads data_name_clean even if the
     * text lacks it.
     */
    public static DoodleCleanData jsonToObject(String json){
        Gson gson = new Gson();
        DoodleCleanData data = gson.fromJson(json, DoodleCleanData.class);
        return data;
    }
}

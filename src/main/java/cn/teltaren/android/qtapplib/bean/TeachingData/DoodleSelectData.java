/*
 * Page-selection message whose action type is chosen by the caller rather than fixed. data holds a
 * single int PageIdKey. The sender fills it through getData() and calls toJson(), and jsonToObject
 * turns the text back into an object.
 */
package cn.teltaren.android.qtapplib.bean.TeachingData;

import com.google.gson.Gson;

public class DoodleSelectData extends BaseData{
    /**
     * Gson cannot call this constructor because it takes an argument, so on parsing neither line
     * runs. Fields absent from the JSON stay null; for example, text without data gives getData()
     * == null.
     */
    public DoodleSelectData(String actiontype) {
        this.setActionTypeKey(actiontype);
        data = new Data();
    }

    public class Data{
        /**
         * Defaults to 0 when the key is missing from the parsed text.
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
     * Returns null for null or empty input and throws JsonSyntaxException on malformed text.
     */
    public static DoodleSelectData jsonToObject(String json){
        Gson gson = new Gson();
        DoodleSelectData data = gson.fromJson(json, DoodleSelectData.class);
        return data;
    }
}

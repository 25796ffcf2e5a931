/*
 * Holds the ActionTypeKey string that names a teaching-data message, plus Gson helpers that read
 * and write only that one field.
 */
package cn.teltaren.android.qtapplib.bean.TeachingData;

import com.google.gson.Gson;

public class BaseData {
    private String ActionTypeKey;

    public String getActionTypeKey() {
        return ActionTypeKey;
    }

    public void setActionTypeKey(String actionTypeKey) {
        ActionTypeKey = actionTypeKey;
    }

    /**
     * Ignores the receiver and parses the string into a new BaseData, so only ActionTypeKey is
     * kept and any other keys in the text are dropped.
     */
    public BaseData fromJson(String string){
        Gson gson = new Gson();
        BaseData baseData = gson.fromJson(string, BaseData.class);
        return baseData;
    }
    public String toJson(BaseData data){
        Gson gson = new Gson();
        String string = gson.toJson(data);
        return string;
    }

}

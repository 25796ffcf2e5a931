/*
 * Builds the "send_mute" message carrying a userId and an action string.
 */
package cn.teltaren.android.qtapplib.bean.TeachingData;

import com.google.gson.Gson;

/**
 * 关联类－send_mute: a chat mute command for one member or for all.
 */
public class MessageData extends BaseData {

    public MessageData() {
        this.setActionTypeKey("send_mute");
        data = new Data();
    }

    /**
     * Without setters, userId and action are package-private, so outside this package only
     * jsonToObject fills them; a fresh Data serializes as {} because Gson omits null fields.
     */
    public class Data {
        String userId;
        String action;

        public String toJson() {
            Gson gson = new Gson();
            return gson.toJson(this);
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

    public static MessageData jsonToObject(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, MessageData.class);
    }
}

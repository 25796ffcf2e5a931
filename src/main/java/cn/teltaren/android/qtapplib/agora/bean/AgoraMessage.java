/*
 * Builds one message and turns it into JSON text with Gson. The field names ActionTypeKey and data
 * become the keys, so renaming a field changes what the other side receives.
 */
package cn.teltaren.android.qtapplib.agora.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * A channel message {"ActionTypeKey": type, "data": payload}, the shape the TeachingData beans read.
 * A payload given as JSON object or array text is carried as that JSON, not as a quoted string.
 */
public class AgoraMessage {
    private String ActionTypeKey;
    private Object data;

    public void setActionTypeKey(String actionTypeKey) {
        ActionTypeKey = actionTypeKey;
    }

    public void setData(Object data) {
        if (data instanceof String) {
            String text = ((String) data).trim();
            // Only text that looks like an object or array is parsed, e.g. "{\"a\":1}" is sent as
            // {"a":1} while "hello" stays a quoted string. Parsed JSON comes from the trimmed
            // text; a string that is kept as text keeps its spaces.
            if (text.startsWith("{") || text.startsWith("[")) {
                try {
                    JsonElement json = new JsonParser().parse(text);
                    this.data = json;
                    return;
                } catch (RuntimeException e) {
                    // not JSON: sent as the plain string
                }
            }
        } else if (data instanceof org.json.JSONObject || data instanceof org.json.JSONArray) {
            // org.json values are parsed again from their text, so Gson writes their JSON content.
            this.data = new JsonParser().parse(data.toString());
            return;
        }
        this.data = data;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}

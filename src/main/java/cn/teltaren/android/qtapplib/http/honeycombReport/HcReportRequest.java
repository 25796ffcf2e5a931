/*
 * Builds one event record through setters; the timestamp and an empty property map are filled in
 * at construction.
 */
package cn.teltaren.android.qtapplib.http.honeycombReport;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * One event record for the report queue, serialised with Gson: who (distinct_id), what (event,
 * type), when (time, ms) and its properties.
 */
public class HcReportRequest {
    @SerializedName("distinct_id")
    private String distinctId;
    private String event;
    private String type;
    /**
     * Stamped when the object is created, not when it is sent.
     */
    private long time = System.currentTimeMillis();
    private Map<String, Object> properties = new HashMap<String, Object>();

    public void setDistinctId(String distinctId) {
        this.distinctId = distinctId;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * A repeated key replaces the earlier value; HashMap also accepts a null key or value.
     */
    public void putProperties(String key, Object value) {
        properties.put(key, value);
    }

    /** The live map, not a copy. */
    public Map<String, Object> getProperties() {
        return properties;
    }
}

/*
 * Wraps a status and model pair under the "send_assistant_visible" action key; toJson writes the
 * whole object, inherited BaseData fields included, and jsonToObject reads it back.
 */
package cn.teltaren.android.qtapplib.bean.TeachingData;

import com.google.gson.Gson;

/**
 * 关联类－send_assistant_visible: shows or hides the assistant's panel.
 */
public class AssisantVisibleData extends BaseData {

    public AssisantVisibleData() {
        this.setActionTypeKey("send_assistant_visible");
        data = new Data();
    }

    public class Data {
        int status;
        int model;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getModel() {
            return model;
        }

        public void setModel(int model) {
            this.model = model;
        }
    }

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Example: status 1 and model 0 give a "data" object of {"status":1,"model":0} beside
     * BaseData's own fields.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static AssisantVisibleData jsonToObject(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, AssisantVisibleData.class);
    }
}

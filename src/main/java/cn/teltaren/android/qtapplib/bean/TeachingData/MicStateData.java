/*
 * Carries a microphone status and a role type under the "send_microphone_status" action key,
 * serialized whole by toJson and restored by jsonToObject through Gson.
 */
package cn.teltaren.android.qtapplib.bean.TeachingData;

import com.google.gson.Gson;

/**
 * 关联类－send_microphone_status: a member's microphone state.
 */
public class MicStateData extends BaseData {

    public MicStateData() {
        this.setActionTypeKey("send_microphone_status");
        data = new Data();
    }

    public class Data {
        /**
         * Both ints default to 0, so an unset status or role is sent as 0 rather than left out.
         */
        int status;
        int roleType;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getRoleType() {
            return roleType;
        }

        public void setRoleType(int roleType) {
            this.roleType = roleType;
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

    public static MicStateData jsonToObject(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, MicStateData.class);
    }
}

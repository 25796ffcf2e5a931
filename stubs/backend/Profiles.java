// Stand-in for the backend's profile service: user detail and profile changes, study info, password
// change, phone binding, service contacts, function intro, feedback, the message inbox and the
// area and school lookups, kept in memory by BackendServer next to the users of Accounts.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Profiles {
    /** Fields of a user that rest/user/detail returns, as the app's UserDetailResp names them. */
    private static final String[] DETAIL_FIELDS = {"teaGrades", "teaSubjects", "teaTextbooks", "qq", "mobile",
            "sex", "nickname", "points", "provinceCode", "provinceName", "areaCode", "areaName", "schoolCode",
            "schoolName", "sectionId", "gradeCode", "gradeName", "address", "agoraUId", "bind3rdInfo"};

    /** Customer service contacts shown on the About page. */
    public final JsonObject sysService = new JsonObject();
    /** Address of the function introduction page. */
    public String introUrl = "";
    /** Provinces with their areaList of cities: provinceCode, provinceName, areaList [{areaCode, areaName}]. */
    public final JsonArray provinces = new JsonArray();
    /** Schools: schoolCode, schoolName, areaCode, areaName, provinceCode, provinceName. */
    public final JsonArray schools = new JsonArray();
    /** Feedback received: uid, content. */
    public final List<JsonObject> suggestions = new ArrayList<JsonObject>();
    /** Messages by receiver uid: msgId, senderId, senderName, senderHeadImg, senderType, message, ts, isReaded. */
    private final List<JsonObject> messages = new ArrayList<JsonObject>();
    private final Accounts accounts;
    private int nextMsgId = 1;

    Profiles(BackendServer backend) {
        accounts = backend.accounts;
        sysService.addProperty("tel", "400-000-0000");
        sysService.addProperty("telServiceTime", "9:00-21:00");
        sysService.addProperty("qq", "10000");
        sysService.addProperty("qqServiceTime", "9:00-18:00");
        backend.on("rest/user/detail", r -> {
            JsonObject user = accounts.user(r);
            JsonObject detail = new JsonObject();
            synchronized (accounts) {
                for (String field : DETAIL_FIELDS) {
                    if (user.has(field)) {
                        detail.add(field, user.get(field));
                    }
                }
            }
            return detail;
        });
        backend.on("rest/user/changeProfile", r -> {
            JsonObject user = accounts.user(r);
            synchronized (accounts) {
                copy(r.data, "nickname", user, "nickname");
                copy(r.data, "sex", user, "sex");
                copy(r.data, "headImage", user, "headImg");
                copy(r.data, "phone", user, "mobile");
                copy(r.data, "qq", user, "qq");
                copy(r.data, "provinceCode", user, "provinceCode");
                copy(r.data, "provinceName", user, "provinceName");
                copy(r.data, "cityCode", user, "areaCode");
                copy(r.data, "cityName", user, "areaName");
                copy(r.data, "schoolCode", user, "schoolCode");
                copy(r.data, "schoolName", user, "schoolName");
                copy(r.data, "gradeCode", user, "gradeCode");
                copy(r.data, "gradeName", user, "gradeName");
            }
            return new JsonObject();
        });
        backend.on("rest/user/studyInfo", r -> {
            JsonObject user = accounts.user(r);
            JsonObject study = new JsonObject();
            synchronized (accounts) {
                study.addProperty("courseCount", user.has("courseCount") ? user.get("courseCount").getAsInt() : 0);
                study.addProperty("pastCourseCount", user.has("pastCourseCount") ? user.get("pastCourseCount").getAsInt() : 0);
                study.addProperty("assistantPhone", user.has("assistantPhone") ? user.get("assistantPhone").getAsString() : "");
            }
            return study;
        });
        backend.on("rest/user/changePwd", r -> {
            JsonObject user = accounts.user(r);
            Accounts.Account account = accounts.byPhone(user.get("phone").getAsString());
            synchronized (accounts) {
                if (account == null || !account.password.equals(r.string("oldPassword"))) {
                    throw new BackendServer.Failure(BackendServer.FAILURE, "原密码错误");
                }
                account.password = r.string("password");
            }
            return new JsonObject();
        });
        backend.on("rest/user/bindPhone", r -> {
            JsonObject user = accounts.user(r);
            String phone = r.string("phone");
            if (r.string("verifyCode") == null || !r.string("verifyCode").equals(accounts.verifyCode(phone))) {
                throw new BackendServer.Failure(BackendServer.FAILURE, "验证码错误");
            }
            if (accounts.byPhone(phone) != null) {
                throw new BackendServer.Failure(BackendServer.FAILURE, "该手机号已绑定其他账号");
            }
            accounts.bindPhone(user, phone, r.string("password"));
            return new JsonObject();
        });
        backend.on("rest/user/sysService", r -> {
            accounts.user(r);
            return sysService;
        });
        backend.on("rest/user/intro", r -> {
            accounts.user(r);
            JsonObject intro = new JsonObject();
            intro.addProperty("url", introUrl);
            return intro;
        });
        backend.on("rest/user/suggest", r -> {
            JsonObject suggestion = new JsonObject();
            suggestion.addProperty("uid", accounts.user(r).get("uid").getAsString());
            suggestion.addProperty("content", r.string("content"));
            synchronized (suggestions) {
                suggestions.add(suggestion);
            }
            return new JsonObject();
        });
        backend.on("rest/message/list", r -> {
            String uid = accounts.user(r).get("uid").getAsString();
            long dt = r.number("dt", 0);
            long size = r.number("size", 100);
            JsonArray items = new JsonArray();
            synchronized (messages) {
                for (JsonObject message : messages) {
                    if (items.size() < size && uid.equals(message.get("receiverId").getAsString())
                            && message.get("ts").getAsLong() > dt) {
                        items.add(message);
                    }
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("items", items);
            return reply;
        });
        backend.on("rest/baseData/getAreaByCode", r -> {
            String code = r.string("areaCode");
            JsonArray items = new JsonArray();
            synchronized (provinces) {
                for (JsonElement e : provinces) {
                    JsonObject province = e.getAsJsonObject();
                    if (code == null || "0".equals(code) || code.equals(province.get("provinceCode").getAsString())) {
                        items.add(province);
                    }
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("items", items);
            return reply;
        });
        backend.on("rest/baseData/getSchoolByAreaCode", r -> schoolsWhere("areaCode", r.string("areaCode")));
        backend.on("rest/baseData/getSchoolByName", r -> schoolsWhere("schoolName", r.string("schoolName")));
    }

    /** Adds a province with its cities, given as code, name, code, name ... */
    public JsonObject addProvince(String code, String name, String... cities) {
        JsonObject province = new JsonObject();
        province.addProperty("provinceCode", code);
        province.addProperty("provinceName", name);
        JsonArray areaList = new JsonArray();
        for (int i = 0; i + 1 < cities.length; i += 2) {
            JsonObject city = new JsonObject();
            city.addProperty("areaCode", cities[i]);
            city.addProperty("areaName", cities[i + 1]);
            areaList.add(city);
        }
        province.add("areaList", areaList);
        synchronized (provinces) {
            provinces.add(province);
        }
        return province;
    }

    /** Adds a school in a city of a province added before. */
    public JsonObject addSchool(String schoolCode, String schoolName, String areaCode) {
        JsonObject school = new JsonObject();
        school.addProperty("schoolCode", schoolCode);
        school.addProperty("schoolName", schoolName);
        school.addProperty("areaCode", areaCode);
        synchronized (provinces) {
            for (JsonElement p : provinces) {
                for (JsonElement c : p.getAsJsonObject().getAsJsonArray("areaList")) {
                    if (areaCode.equals(c.getAsJsonObject().get("areaCode").getAsString())) {
                        school.addProperty("areaName", c.getAsJsonObject().get("areaName").getAsString());
                        school.addProperty("provinceCode", p.getAsJsonObject().get("provinceCode").getAsString());
                        school.addProperty("provinceName", p.getAsJsonObject().get("provinceName").getAsString());
                    }
                }
            }
        }
        synchronized (schools) {
            schools.add(school);
        }
        return school;
    }

    /** Sends a message to the user with uid receiverId; it reaches the app on its next pull. */
    public JsonObject sendMessage(String receiverId, String senderId, String senderName, String text) {
        JsonObject message = new JsonObject();
        synchronized (messages) {
            message.addProperty("msgId", String.valueOf(nextMsgId++));
            message.addProperty("receiverId", receiverId);
            message.addProperty("senderId", senderId);
            message.addProperty("senderName", senderName);
            message.addProperty("senderHeadImg", "");
            message.addProperty("senderType", 1);
            message.addProperty("message", text);
            message.addProperty("ts", System.currentTimeMillis() + messages.size());
            message.addProperty("isReaded", 0);
            messages.add(message);
        }
        return message;
    }

    public List<JsonObject> suggestions() {
        synchronized (suggestions) {
            return new ArrayList<JsonObject>(suggestions);
        }
    }

    private JsonObject schoolsWhere(String field, String value) {
        JsonArray items = new JsonArray();
        synchronized (schools) {
            for (JsonElement e : schools) {
                String v = e.getAsJsonObject().get(field).getAsString();
                if (value == null || value.isEmpty() || ("schoolName".equals(field) ? v.contains(value) : v.equals(value))) {
                    items.add(e);
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("items", items);
        return reply;
    }

    private static void copy(JsonObject from, String fromField, JsonObject to, String toField) {
        JsonElement value = from.get(fromField);
        if (value != null && !value.isJsonNull()) {
            to.add(toField, value);
        }
    }
}

// Stand-in for the backend's account service: users, their roles, verify codes and tokens, kept in
// memory by BackendServer.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Accounts {
    public static final int ROLE_TEACHER = 1;
    public static final int ROLE_STUDENT = 4;
    static final String WRONG_PASSWORD = "账号/密码错误";

    /** What the service keeps of one phone number: its password and one entry per role. */
    public static class Account {
        public String password;
        public final List<JsonObject> roles = new ArrayList<JsonObject>();
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> byPhone = new HashMap<String, Account>();
    private final Map<String, String> verifyCodes = new HashMap<String, String>();
    private int nextUid = 1000;

    Accounts(BackendServer backend) {
        backend.on("rest/system/time", r -> time());
        backend.on("rest/user/getVerifyCode", this::getVerifyCode);
        backend.on("rest/user/verifyLogin", r -> {
            checkCode(r.string("phone"), r.string("password"));
            return items(account(r.string("phone")));
        });
        backend.on("rest/user/login", r -> {
            Account account = byPhone(r.string("phone"));
            if (account == null || !account.password.equals(r.string("password"))) {
                throw new BackendServer.Failure(BackendServer.FAILURE, WRONG_PASSWORD);
            }
            return items(account);
        });
        backend.on("rest/user/register", r -> {
            checkCode(r.string("phone"), r.string("verifyCode"));
            if (byPhone(r.string("phone")) != null) {
                throw new BackendServer.Failure(BackendServer.FAILURE, "该手机号已注册");
            }
            addUser(r.string("phone"), r.string("password"), ROLE_STUDENT, r.string("username"));
            return new JsonObject();
        });
        backend.on("rest/user/findPwd", r -> {
            checkCode(r.string("phone"), r.string("verifyCode"));
            account(r.string("phone")).password = r.string("password");
            return new JsonObject();
        });
        backend.on("rest/user/loginByUid", r -> {
            JsonObject user = byValidToken(r.string("validToken"));
            JsonObject result = new JsonObject();
            result.addProperty("result", newToken(user));
            return result;
        });
        backend.on("rest/user/getLevel", r -> {
            JsonObject level = new JsonObject();
            level.addProperty("level", user(r).get("level").getAsInt());
            return level;
        });
        backend.on("rest/user/safeout", r -> {
            user(r).addProperty("access_token", "");
            return new JsonObject();
        });
    }

    /** Creates an account with one role, or adds the role to the phone's account. */
    public synchronized JsonObject addUser(String phone, String password, int role, String name) {
        Account account = byPhone.get(phone);
        if (account == null) {
            account = new Account();
            account.password = password;
            byPhone.put(phone, account);
        }
        JsonObject user = new JsonObject();
        user.addProperty("uid", String.valueOf(nextUid));
        // each user's own id in the class's media channel
        user.addProperty("agoraUId", nextUid++);
        user.addProperty("role", role);
        user.addProperty("name", name);
        user.addProperty("nickname", name);
        user.addProperty("phone", phone);
        user.addProperty("schoolCode", "");
        user.addProperty("level", 1);
        user.addProperty("validToken", UUID.randomUUID().toString());
        user.addProperty("access_token", "");
        account.roles.add(user);
        return user;
    }

    public synchronized Account byPhone(String phone) {
        return byPhone.get(phone);
    }

    /**
     * A user that signed in through a third-party platform (bind3rdInfo type 1 WeChat, 2 QQ, 3 Weibo):
     * no phone yet, kept under its openId until one is bound.
     */
    public synchronized JsonObject addThirdPartyUser(String openId, int type, int role, String name) {
        JsonObject user = addUser(openId, "", role, name);
        user.addProperty("phone", "");
        JsonObject bind = new JsonObject();
        bind.addProperty("type", type);
        user.add("bind3rdInfo", bind);
        return user;
    }

    /** Gives a user that signed in through a third-party platform a phone and password of its own. */
    public synchronized void bindPhone(JsonObject user, String phone, String password) {
        byPhone.values().removeIf(a -> a.roles.size() == 1 && a.roles.get(0) == user);
        Account account = new Account();
        account.password = password;
        account.roles.add(user);
        byPhone.put(phone, account);
        user.addProperty("phone", phone);
        verifyCodes.remove(phone);
    }

    /** The last code "sent by SMS" to the phone. */
    public synchronized String verifyCode(String phone) {
        return verifyCodes.get(phone);
    }

    /** The user whose access token the request carries; an unknown token is the token-invalid code. */
    public synchronized JsonObject user(BackendServer.Request request) {
        String token = request.token();
        for (Account account : byPhone.values()) {
            for (JsonObject user : account.roles) {
                if (token != null && !token.isEmpty() && token.equals(user.get("access_token").getAsString())) {
                    return user;
                }
            }
        }
        throw new BackendServer.Failure(BackendServer.TOKEN_INVALID, "token invalid");
    }

    private JsonObject time() {
        JsonObject time = new JsonObject();
        time.addProperty("systemCurrTime", String.valueOf(System.currentTimeMillis()));
        return time;
    }

    private synchronized Object getVerifyCode(BackendServer.Request r) {
        String phone = r.string("phone");
        verifyCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        JsonObject reply = new JsonObject();
        reply.addProperty("phoneExist", byPhone.containsKey(phone) ? 1 : 0);
        return reply;
    }

    private synchronized void checkCode(String phone, String code) {
        if (code == null || !code.equals(verifyCodes.get(phone))) {
            throw new BackendServer.Failure(BackendServer.FAILURE, "验证码错误");
        }
        verifyCodes.remove(phone);
    }

    private synchronized Account account(String phone) {
        Account account = byPhone.get(phone);
        if (account == null) {
            throw new BackendServer.Failure(BackendServer.FAILURE, "账号不存在");
        }
        return account;
    }

    private synchronized JsonObject byValidToken(String validToken) {
        for (Account account : byPhone.values()) {
            for (JsonObject user : account.roles) {
                if (user.get("validToken").getAsString().equals(validToken)) {
                    return user;
                }
            }
        }
        throw new BackendServer.Failure(BackendServer.FAILURE, WRONG_PASSWORD);
    }

    /** Logging in gives every role of the account a fresh access token. */
    private synchronized JsonObject items(Account account) {
        JsonArray items = new JsonArray();
        for (JsonObject user : account.roles) {
            newToken(user);
            items.add(user);
        }
        JsonObject reply = new JsonObject();
        reply.add("items", items);
        return reply;
    }

    private String newToken(JsonObject user) {
        String token = UUID.randomUUID().toString();
        user.addProperty("access_token", token);
        return token;
    }
}

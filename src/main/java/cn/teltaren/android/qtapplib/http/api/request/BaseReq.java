/*
 * Common fields that every request body inherits from BaseReq: the uid and the role the request is
 * sent for, set before sending.
 */
package cn.teltaren.android.qtapplib.http.api.request;

/**
 * Common part of every request body: the user id and role the request is made for.
 */
public class BaseReq {
    private String uid;
    private int role;

    public BaseReq() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}

// Stand-in for the maker's protocol library (cn.thinkjoy.common.protocol.ResponseT): the response envelope,
// {"rtnCode":"0000000","msg":"...","bizData":{...}}.
package cn.thinkjoy.common.protocol;

public class ResponseT<S> {
    private String rtnCode;
    private String msg;
    private S bizData;

    public String getRtnCode() {
        return rtnCode;
    }

    public String getMsg() {
        return msg;
    }

    public S getBizData() {
        return bizData;
    }
}

// Stand-in for the maker's protocol library (cn.thinkjoy.common.utils.RtnCodeEnum): return codes of ResponseT.
package cn.thinkjoy.common.utils;

public enum RtnCodeEnum {
    SUCCESS("0000000");

    private final String value;

    RtnCodeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

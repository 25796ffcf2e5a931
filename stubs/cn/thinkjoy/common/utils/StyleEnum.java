// Stand-in for the maker's protocol library (cn.thinkjoy.common.utils.StyleEnum): how a request's data is encoded.
package cn.thinkjoy.common.utils;

public enum StyleEnum {
    /** Data sent as plain JSON. */
    PLAIN
}

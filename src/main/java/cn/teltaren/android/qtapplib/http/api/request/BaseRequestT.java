/*
 * Builds a RequestT with the given style and data in one step, instead of calling setData
 * separately.
 */
package cn.teltaren.android.qtapplib.http.api.request;

import cn.thinkjoy.common.protocol.RequestT;
import cn.thinkjoy.common.utils.StyleEnum;

/**
 * A RequestT filled with its data at construction.
 */
public class BaseRequestT<T> extends RequestT<T> {

    public BaseRequestT(StyleEnum style, T data) {
        super(style);
        setData(data);
    }
}

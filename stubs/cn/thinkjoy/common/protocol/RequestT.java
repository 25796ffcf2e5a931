// Stand-in for the maker's protocol library (cn.thinkjoy.common.protocol.RequestT): the request envelope
// posted as JSON body, {"style":"PLAIN","data":{...}}.
package cn.thinkjoy.common.protocol;

import cn.thinkjoy.common.utils.StyleEnum;

import com.google.gson.Gson;

public class RequestT<T> {
    private StyleEnum style;
    private T data;

    public RequestT(StyleEnum style) {
        this.style = style;
    }

    public void setData(T data) {
        this.data = data;
    }

    /** The data as it is encoded for the style; PLAIN is its JSON text. */
    public String getStyledData() {
        return new Gson().toJson(data);
    }
}

/*
 * Measures network latency by timing one HTTP GET and reports the result to a PingView. checkSpeed
 * first asks NetWorkUtils for the network subtype; one specific value skips the request and
 * reports -10 straight away, and any request failure also reports -10. Otherwise, the difference
 * between two DateUtil.getCurrentTime readings, taken around the request, goes to showNetwork.
 */
package cn.teltaren.android.qtapplib.network.speed;

import android.content.Context;

import cn.teltaren.android.qtapplib.contract.network.PingContract;
import cn.teltaren.android.qtapplib.utils.DateUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.NetWorkUtils;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Date;

public class NetworkSpeedChecker implements PingContract.SpeedPresenter {
    private Context context;
    private PingContract.PingView callback;
    public NetworkSpeedChecker(Context context, PingContract.PingView callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void checkSpeed() {
       // Compared against one fixed subtype value; a match reports -10 without sending any
       // request.
       if (NetWorkUtils.getCurrentNetworkSubtype(context) == -1231545315) {
           callback.showNetwork(-10.0F);
       } else {
           // A new OkHttpClient is built on every call.
           OkHttpClient client = new OkHttpClient();
           // The system property "qkx.pingUrl" can override the target; otherwise the built-in
           // default is used.
           Request request = new Request.Builder().
                   url(System.getProperty("qkx.pingUrl", "http://www.baidu.com")).build();
           // Taken before enqueue, so the measured time includes queueing and connection setup,
           // not only the server's reply.
           final long startTime = DateUtil.getCurrentTime(new Date());
           client.newCall(request).enqueue(new Callback() {
               // OkHttp runs these callbacks on its own dispatcher threads, so showNetwork may be
               // called off the main thread.
               @Override
               public void onFailure(Request request, IOException e) {
                   callback.showNetwork(-10.0F);
               }

               @Override
               public void onResponse(Response response) throws IOException {
                   long endTime = DateUtil.getCurrentTime(new Date());
                   DebugUtils.printLogD("jdoe", (endTime - startTime) + "ms");
                   // The long difference is widened to float for showNetwork. For example, a start
                   // of 1000 and an end of 1250 report 250.
                   callback.showNetwork(endTime - startTime);
               }
           });
       }
    }
}

/*
 * Builds and hands out Retrofit API implementations over OkHttp with Gson conversion. One shared
 * instance, created on the first getService call, holds a Retrofit for BASE_URL and another for
 * BASE_URL_REPORT. Both URLs are read from system properties, with built-in defaults, when the
 * class loads. Each client from buildRetrofit carries LoggingInterceptor, which times every call
 * and, in debug mode, sends headers and bodies to ReportHelper.
 */
package cn.teltaren.android.qtapplib.http;

import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okio.Buffer;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class BaseApiService {
    /**
     * The property is read once, at class load; setting it later does not change the clients
     * already built.
     */
    public static final String BASE_URL = System.getProperty("qkx.baseUrl", "https://service.lessons.example/v2.0.2/");
    public static final String BASE_URL_REPORT = System.getProperty("qkx.reportUrl", "https://stats.lessons.example/");
    public static final String CLOUD_URL = "https://cloud.lessons.example/";

    private Retrofit defRetrofit;
    private Retrofit defRetrofitReport;
    private static BaseApiService mBaseApiService;

    private BaseApiService() {
        defRetrofit = buildRetrofit(BASE_URL);
        defRetrofitReport = buildRetrofit(BASE_URL_REPORT);
    }

    /**
     * The first call builds both Retrofit instances through the private constructor; later calls
     * return the same object.
     */
    public static BaseApiService getService() {
        if (mBaseApiService == null) {
            mBaseApiService = new BaseApiService();
        }
        return mBaseApiService;
    }

    /**
     * 获取api接口实现类， 默认 defRetrofit
     */
    public <T> T getApiImp(Class<T> retrofitApi) {
        return defRetrofit.create(retrofitApi);
    }

    public <T> T getApiImpReport(Class<T> retrofitApi) {
        return defRetrofitReport.create(retrofitApi);
    }

    /**
     * 获取api接口实现类
     */
    public <T> T getApiImp(Class<T> retrofitApi, Retrofit retrofit) {
        // Lets a caller target a Retrofit other than the two held here, such as one built by
        // buildRetrofit for another base URL.
        return retrofit.create(retrofitApi);
    }

    public static Retrofit buildRetrofit(String baseUrl) {
        Retrofit retrofit = null;
        // A null base URL returns null, and no client is built.
        if (baseUrl != null) {
            OkHttpClient okHttpClient = new OkHttpClient();
            // Both timeouts use ProjectConfig.timeoutData as seconds: a value of 30 allows 30 s to
            // connect and 30 s between reads.
            okHttpClient.setReadTimeout(ProjectConfig.timeoutData, TimeUnit.SECONDS);
            okHttpClient.setConnectTimeout(ProjectConfig.timeoutData, TimeUnit.SECONDS);
            okHttpClient.interceptors().add(new LoggingInterceptor());
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        }
        return retrofit;
    }

    public static class LoggingInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            String REPORT_TAG = LoggingInterceptor.class.getSimpleName();
            DebugUtils.printLogI(REPORT_TAG, "inside intercept callback");
            Request request = chain.request();

            // The timing spans chain.proceed, so it covers the network round trip; 250,000,000 ns
            // prints as 250.0ms.
            long t1 = System.nanoTime();
            String msg = String.format("Sending request %s on %s%n%s",
                    request.url(), chain.connection(), request.headers());
            String request1 = "";
            if (request.method().compareToIgnoreCase("post") == 0) {
               request1 = "\n" +
                        msg +
                        "\n" +
                        bodyToString(request);
            }
            if (ProjectConfig.DEBUG_MODE) {
                ReportHelper.logDebug("TAG", "headers" + "\n" + request.headers());
                ReportHelper.logDebug("TAG", "requesturl" + "\n"+ request.urlString());
                ReportHelper.logDebug("TAG", "request" + "\n" + (request.body() == null ? "" : bodyToString(request)));
            }
            Response response = chain.proceed(request);

            long t2 = System.nanoTime();
            String responseOut = String.format("Received response for %s in %.1fms%n%s",
                    response.request().url(), (t2 - t1) / 1e6d, response.headers());
            // string() reads the whole body and consumes it. The response is therefore rebuilt
            // below with a fresh body holding the same text and content type; returning the
            // original would hand the converter an exhausted stream.
            String responseBody = response.body().string();
            if (ProjectConfig.DEBUG_MODE) {
                ReportHelper.logDebug("TAG", "response bodyString" + responseBody);
                ReportHelper.logDebug("TAG", "response" + "\n" + responseOut);
            }
            return response.newBuilder()
                    .body(ResponseBody.create(response.body().contentType(), responseBody))
                    .build();
        }


        public static String bodyToString(final Request request) {

            try {
                // Writing the body into an okio Buffer renders it without sending anything; an
                // IOException returns the fixed placeholder text instead of throwing.
                final Request copy = request.newBuilder().build();
                final Buffer buffer = new Buffer();
                copy.body().writeTo(buffer);
                return buffer.readUtf8();
            } catch (final IOException e) {
                return "did not work";
            }
        }
    }
}

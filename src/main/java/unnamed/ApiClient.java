/*
 * Builds one shared Retrofit instance on an OkHttp client, and create turns API service interfaces
 * into callable services. Every request passes three interceptors in order: the first adds app
 * type, token and channel headers, the second logs full bodies, and the third applies a per-call
 * timeout taken from a time_out header and then removes that header. Connect, read and write
 * timeouts default to 30 seconds each. Results of enqueued calls are delivered on the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tool.baselib.BaseApplication;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public Retrofit retrofit;
    public static volatile ApiClient instance;

    public ApiClient() {
        retrofit = new Retrofit.Builder()
                .client(buildClient())
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks of enqueue run on the main thread, where the screens use them.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .baseUrl(AppConfig.getApiBaseUrl())
                .build();
    }

    /**
     * Double-checked creation on a volatile field, so no thread sees a half-built instance.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    // A "time_out" request header sets all three timeouts for that call and is stripped before sending.
    public Interceptor interceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Unless the header overrides them, these are the client's 30000 ms defaults.
            int connectTimeout = chain.connectTimeoutMillis();
            int readTimeout = chain.readTimeoutMillis();
            int writeTimeout = chain.writeTimeoutMillis();
            String desireTimeout = request.header("time_out");
            if (!TextUtils.isEmpty(desireTimeout)) {
                // The header value is read as milliseconds, so "5000" gives 5 s for connect, read
                // and write alike. A non-numeric value makes Integer.valueOf throw
                // NumberFormatException, which fails the call.
                connectTimeout = Integer.valueOf(desireTimeout);
                readTimeout = Integer.valueOf(desireTimeout);
                writeTimeout = Integer.valueOf(desireTimeout);
            }
            Request.Builder builder = request.newBuilder();
            // The header is only a local signal for this interceptor, so it is removed and the
            // server never receives it.
            builder.removeHeader("time_out");
            return chain.withConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .withReadTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .withWriteTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                    .proceed(builder.build());
        }
    };


    public <T> T create(Class<T> clazz) {
        return retrofit.create(clazz);
    }

    public final OkHttpClient buildClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(30000, TimeUnit.MILLISECONDS)
                .readTimeout(30000, TimeUnit.MILLISECONDS)
                .writeTimeout(30000, TimeUnit.MILLISECONDS)
                .addInterceptor(chain -> chain.proceed(withAppHeaders(chain)))
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.
                        BODY))
                .addInterceptor(interceptor)
                .build();
    }

    public final Request withAppHeaders(Interceptor.Chain chain) {
        // OkHttp rejects a null header value, so a missing channel is sent as an empty string.
        String channel = BaseApplication.instance.getChannel();
        if (channel == null)
            channel = "";
        String token = BaseApplication.instance.getToken();
        // A null or empty token falls back to the fixed value "demoapp", so app_token is always
        // sent.
        if (TextUtils.isEmpty(token)) {
            token = "demoapp";
        }
        return chain.request().newBuilder()
                .header("app_type", " draw")
                .header("app_token", token)
                .header("app_channel", channel)
                .build();
    }
}

/*
 * Covers two parts of the HTTP layer. One is how ApiCallback turns a Retrofit response into
 * onError or onSuccess followed by onComplete, with each call recorded in order as a string. The
 * other is what ApiClient's interceptors do to a request. send appends one interceptor of the
 * test's own to a copy of ApiClient's client. It records the headers and timeouts that reach it
 * and answers a canned 200 without calling proceed, so nothing goes to the network.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.tool.baselib.BaseApplication;
import com.tool.baselib.http.model.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** ApiCallback's unwrapping of BaseResp, and the headers ApiClient's interceptors set. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /**
     * JUnit makes a new test instance per test method, so this list starts empty in each test.
     */
    private final List<String> events = new ArrayList<>();

    private final ApiCallback<String> callback = new ApiCallback<String>() {
        @Override
        public void onSuccess(String result) {
            events.add("success " + result);
        }

        @Override
        public void onError(String errorMsg) {
            events.add("error " + errorMsg);
        }

        @Override
        public void onComplete() {
            events.add("complete");
        }
    };

    private static BaseResp<String> resp(int status, String error, String result) {
        BaseResp<String> resp = new BaseResp<>();
        resp.status = status;
        resp.error = error;
        resp.result = result;
        return resp;
    }

    @Test
    public void callbackReportsServerAndHttpErrors() {
        // A body with status 0 is expected to be reported as an error carrying the server's error
        // text, with no onSuccess. The null Call argument is expected to go unused.
        callback.onResponse(null, retrofit2.Response.success(resp(0, "bad code", null)));
        // An HTTP 500 with an empty body is expected to produce the message "HTTP 500", built from
        // the status code.
        callback.onResponse(null, retrofit2.Response.error(500, ResponseBody.create(null, "")));
        assertEquals(List.of("error bad code", "complete", "error HTTP 500", "complete"), events);
    }

    /** Sends a request through ApiClient's interceptors and returns what reached the network. */
    private static List<Object> send(Request request) throws IOException {
        List<Object> seen = new ArrayList<>();
        // newBuilder keeps the client's existing interceptors and addInterceptor appends, so this
        // one runs after ApiClient's application interceptors and sees the request as they left
        // it.
        OkHttpClient client = ApiClient.getInstance().buildClient().newBuilder().addInterceptor(chain -> {
            Request sent = chain.request();
            // seen holds, by index, 0 the time_out header, 1 the three timeouts joined by "/", and
            // 2 the app_type|app_token|app_channel headers; the tests read these indices.
            seen.add(sent.header("time_out"));
            // These reflect any per-call overrides an earlier interceptor made on the chain, which
            // is how a header-driven timeout becomes visible.
            seen.add(chain.connectTimeoutMillis() + "/" + chain.readTimeoutMillis() + "/" + chain.writeTimeoutMillis());
            seen.add(sent.header("app_type") + "|" + sent.header("app_token") + "|" + sent.header("app_channel"));
            return new Response.Builder().request(sent).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.get("text/plain"), "")).build();
        }).build();
        client.newCall(request).execute().close();
        return seen;
    }

    @Test
    public void timeOutHeaderSetsTimeoutsAndIsStripped() throws IOException {
        Request.Builder request = new Request.Builder().url("http://127.0.0.1/x");
        // With no time_out header, all three timeouts are expected to be ApiClient's default of
        // 30000 ms.
        assertEquals("30000/30000/30000", send(request.build()).get(1));
        // A time_out of "1500" is expected to set connect, read and write to 1500 ms, and to be
        // removed before the request goes on, so index 0 is null.
        List<Object> seen = send(request.header("time_out", "1500").build());
        assertEquals(null, seen.get(0));
        assertEquals("1500/1500/1500", seen.get(1));
    }

    @Test
    public void appHeadersCarryTokenAndChannelOrDefaults() throws IOException {
        Request request = new Request.Builder().url("http://127.0.0.1/x").build();
        // BaseApplication.instance is static, so the test sets both values itself. It expects
        // token "demoapp" and an empty channel header; an absent header would print as "null"
        // here.
        BaseApplication.instance.setToken(null);
        BaseApplication.instance.setChannel(null);
        assertEquals("draw|demoapp|", send(request).get(2));
        BaseApplication.instance.setToken("tk");
        BaseApplication.instance.setChannel("store");
        // Set values pass through unchanged, while app_type stays "draw" in both cases.
        assertEquals("draw|tk|store", send(request).get(2));
    }
}

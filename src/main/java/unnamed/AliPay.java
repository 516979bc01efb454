/*
 * Runs one Alipay payment per pay call on its own thread and posts the parsed result to the
 * callback on the main thread.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Runs Alipay's PayTask for an order off the main thread and reports its result on the main
 * thread.
 */
public class AliPay {
    private final Activity activity;
    private final AliPayCallback callback;

    public AliPay(Activity activity, AliPayCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void pay(String orderInfo) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // payV2 blocks until the payment ends, so it runs on this worker thread instead of the
        // main thread.
        new Thread(() -> {
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
            String resultStatus = result.get("resultStatus");
            String memo = result.get("memo");
            int code;
            try {
                code = Integer.parseInt(resultStatus);
            } catch (NumberFormatException e) {
                // A missing or non-numeric status becomes -1.
                code = -1;
            }
            int resultCode = code;
            // The memo text is preferred, and an empty memo falls back to the raw status.
            String status = TextUtils.isEmpty(memo) ? resultStatus : memo;
            mainHandler.post(() -> callback.onPayResult(resultCode, status));
        }, "AliPay").start();
    }
}

package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's PayTask (the Alipay SDK is not served by any registry). No payment can
 * happen on this machine, so every order comes back unpaid ("6001", cancelled by the user) unless
 * a test's own call to setNextResult sets another answer for the next payment.
 */
public class PayTask {
    private static String nextStatus;
    private static String nextMemo;

    public PayTask(Activity activity) {
    }

    /** For tests only: the answer of the next payV2 call. */
    public static synchronized void setNextResult(String resultStatus, String memo) {
        nextStatus = resultStatus;
        nextMemo = memo;
    }

    /** Pays the order (blocks like the real SDK); answers resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        synchronized (PayTask.class) {
            result.put("resultStatus", nextStatus != null ? nextStatus : "6001");
            result.put("memo", nextStatus != null ? nextMemo : "用户中途取消");
            nextStatus = null;
            nextMemo = null;
        }
        result.put("result", "");
        return result;
    }
}

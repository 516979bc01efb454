package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's PayTask (the Alipay SDK is not served by any registry). No payment can
 * happen on this machine, so every order comes back unpaid ("6001", cancelled by the user).
 */
public class PayTask {

    /**
     * The activity is unused here; Alipay's PayTask shows its payment page from it.
     */
    public PayTask(Activity activity) {
    }

    /** Pays the order (blocks like the real SDK); answers resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}

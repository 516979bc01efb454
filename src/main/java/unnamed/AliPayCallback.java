package unnamed;

/**
 * Alipay's answer on the main thread: the result code (9000 paid) and its status text.
 */
public interface AliPayCallback {
    /**
     * The code is -1 when Alipay's status was not a number.
     */
    void onPayResult(int code, String resultStatus);
}

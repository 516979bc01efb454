/*
 * Response fields on top of BaseResponse, with helpers that default the version and turn the
 * outcome into a numeric status.
 */
package unnamed;

import android.text.TextUtils;

public class ApiResponse extends BaseResponse {
    public String key;
    public String version;
    public String nonce;
    public String sessionId;
    public String successFlag;
    public String cacheKey = "";
    public String secret;
    public String timestamp;
    public String signature;

    public String getVersion() {
        return version == null ? "0" : version;
    }

    public boolean isSuccess() {
        // Only the exact string "1" counts; null gives false.
        return "1".equals(successFlag);
    }

    /**
     * Gives 1 for a successful request with a non-empty key, 3 when resultCode is APPKEY_ERROR,
     * and 2 otherwise.
     */
    public int getStatusCode() {
        if (requestOk) {
            return TextUtils.isEmpty(key) ? 2 : 1;
        }
        return "APPKEY_ERROR".equals(resultCode) ? 3 : 2;
    }
}

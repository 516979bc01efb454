package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.tool.baselib.BaseApplication;
import com.tool.doodle.R;
import com.tool.doodle.http.model.LoginResp;
import com.tool.doodle.http.model.MemberAuthorityResp;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The logged-in user and the member authority, restored from sp_key_user_info and
 * sp_key_member_info at start. A member authority answer, stored or new, is kept only once its
 * signature checks out against the server's public key (the setting member_sign_public_key, which
 * ships empty, so no answer passes until the key is configured).
 */
public class UserSession {
    private static UserSession instance;

    public String token;
    public String userId;
    public String nickName;
    public String headUrl;
    public MemberAuthorityResp memberInfo;

    /**
     * A session made here restores nothing; only init reads stored values.
     */
    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    /** Starts a new session from what the last run stored. */
    public static synchronized void init(Context context) {
        // Replaces any earlier session, so references to the old instance stop seeing changes.
        instance = new UserSession();
        instance.restore(context);
    }

    public void restore(Context context) {
        String userJson = (String) SpUtil.get(context, "sp_key_user_info", "");
        if (!TextUtils.isEmpty(userJson)) {
            // Runs before the member info check, because verifyMemberInfo compares the answer's
            // userId with the restored one.
            saveLoginInfo(GsonUtil.getGson().fromJson(userJson, LoginResp.class));
        }
        String memberJson = (String) SpUtil.get(context, "sp_key_member_info", "");
        if (!TextUtils.isEmpty(memberJson)) {
            MemberAuthorityResp stored = GsonUtil.getGson().fromJson(memberJson, MemberAuthorityResp.class);
            // A stored answer that fails verification is dropped here, but it stays in storage.
            memberInfo = verifyMemberInfo(stored) ? stored : null;
        }
    }

    public void saveLoginInfo(LoginResp resp) {
        token = resp.token;
        userId = resp.userId;
        nickName = resp.nickName;
        headUrl = resp.headUrl;
        // Without the application instance the in-memory fields are still set; only the app-wide
        // copies are skipped.
        if (BaseApplication.instance != null) {
            BaseApplication.instance.setUserId(userId);
            BaseApplication.instance.setToken(token);
        }
    }

    public void clear() {
        token = null;
        userId = null;
        nickName = null;
        headUrl = null;
        memberInfo = null;
        if (BaseApplication.instance != null) {
            BaseApplication.instance.setUserId(null);
            BaseApplication.instance.setToken(null);
        }
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(token);
    }

    /** A member that is permanent or not yet expired by the real date. */
    public boolean isVip() {
        if (!isLogin() || memberInfo == null || memberInfo.members == null) {
            return false;
        }
        // expireTime is compared as epoch milliseconds against the device clock.
        long now = System.currentTimeMillis();
        for (MemberAuthorityResp.Member member : memberInfo.members) {
            if (member.permanent || member.expireTime > now) {
                return true;
            }
        }
        return false;
    }

    public boolean isPermanentVip() {
        if (!isLogin() || memberInfo == null || memberInfo.members == null) {
            return false;
        }
        for (MemberAuthorityResp.Member member : memberInfo.members) {
            if (member.permanent) {
                return true;
            }
        }
        return false;
    }

    /** The latest expiry among the members as yyyy-MM-dd; "" without members. */
    public String getVipExpireTime() {
        // Ignores login and the permanent flag. A session whose only member is permanent with
        // expireTime 0 returns "".
        long latest = 0;
        if (memberInfo != null && memberInfo.members != null) {
            for (MemberAuthorityResp.Member member : memberInfo.members) {
                latest = Math.max(latest, member.expireTime);
            }
        }
        // A new formatter each call, since SimpleDateFormat is not thread-safe; the default time
        // zone applies.
        return latest == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(latest));
    }

    /**
     * Whether a member authority answer may be stored: it is for this user and its sign is a
     * SHA256withRSA signature of signContent by the key in member_sign_public_key.
     */
    public boolean verifyMemberInfo(MemberAuthorityResp resp) {
        // The cheap checks come first, so no key is parsed for a missing sign or another user's
        // answer.
        if (resp == null || TextUtils.isEmpty(resp.sign) || !TextUtils.equals(resp.userId, userId)
                || BaseApplication.instance == null) {
            return false;
        }
        String publicKey = BaseApplication.instance.getString(R.string.member_sign_public_key);
        if (TextUtils.isEmpty(publicKey)) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(key);
            signature.update(signContent(resp).getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(resp.sign, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    /** What the server signs: userId, timestamp and the members as JSON, joined by "|". */
    private static String signContent(MemberAuthorityResp resp) {
        // The Gson output of members must match the server's signed text byte for byte, or every
        // sign fails.
        return resp.userId + "|" + resp.timestamp + "|" + GsonUtil.getGson().toJson(resp.members);
    }
}

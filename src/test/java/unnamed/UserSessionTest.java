/*
 * Tests two rules of the UserSession singleton. verifyMemberInfo refuses member data unless it
 * carries a signature the app accepts. AppInitializer.init rebuilds the session from JSON saved
 * through SpUtil under "sp_key_user_info" and "sp_key_member_info". The test also expects init to
 * copy userId and token into BaseApplication. Because the singleton outlives each test, @After
 * clears it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import com.tool.baselib.BaseApplication;
import com.tool.doodle.http.model.LoginResp;
import com.tool.doodle.http.model.MemberAuthorityResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The session's rules: the member check, restoring. */
@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        // Without this, the login set by one test would still be on the shared singleton in the
        // next.
        UserSession.getInstance().clear();
    }

    private static MemberAuthorityResp.Member member(long expireTime, boolean permanent) {
        MemberAuthorityResp.Member member = new MemberAuthorityResp.Member();
        member.expireTime = expireTime;
        member.permanent = permanent;
        return member;
    }

    /**
     * userId "7" matches the responses built below, so the signature is the only thing left to
     * fail the check.
     */
    private static UserSession loggedIn() {
        UserSession session = UserSession.getInstance();
        session.token = "t";
        session.userId = "7";
        return session;
    }

    @Test
    public void memberCheckRefusesWithoutTheServersKey() {
        UserSession session = loggedIn();
        MemberAuthorityResp resp = new MemberAuthorityResp();
        resp.userId = "7";
        resp.timestamp = System.currentTimeMillis();
        // The userId matches and the timestamp is the current time, so refusal here can come only
        // from the missing sign.
        resp.members = Arrays.asList(member(0, true));
        assertFalse(session.verifyMemberInfo(resp));

        // A well-formed Base64 sign that the server did not produce must still be refused, and a
        // null response must give false rather than throw.
        resp.sign = Base64.encodeToString(new byte[256], Base64.NO_WRAP);
        assertFalse(session.verifyMemberInfo(resp));
        assertFalse(session.verifyMemberInfo(null));
    }

    @Test
    public void sessionIsRestoredFromStorageAtStart() {
        LoginResp user = new LoginResp();
        user.userId = "7";
        user.token = "token-7";
        user.nickName = "小明";
        MemberAuthorityResp member = new MemberAuthorityResp();
        member.userId = "7";
        member.members = Arrays.asList(member(0, true));
        // Saves the user and member as Gson JSON under the keys init is expected to read back.
        SpUtil.put(context, "sp_key_user_info", GsonUtil.getGson().toJson(user));
        SpUtil.put(context, "sp_key_member_info", GsonUtil.getGson().toJson(member));

        // Expects the login, nickname, userId and token to be restored. The stored member, which
        // has no sign, is expected to be dropped, so isVip is false even with a permanent
        // membership.
        AppInitializer.init(BaseApplication.instance);
        UserSession session = UserSession.getInstance();
        assertTrue(session.isLogin());
        assertEquals("小明", session.nickName);
        assertNull(session.memberInfo);
        assertFalse(session.isVip());
        assertEquals("7", BaseApplication.instance.getAppUserId());
        assertEquals("token-7", BaseApplication.instance.getToken());

        // Empty strings under both keys are expected to count as no saved session, leaving the
        // user logged out.
        SpUtil.put(context, "sp_key_user_info", "");
        SpUtil.put(context, "sp_key_member_info", "");
        AppInitializer.init(BaseApplication.instance);
        assertFalse(UserSession.getInstance().isLogin());
        assertNull(UserSession.getInstance().memberInfo);
    }
}

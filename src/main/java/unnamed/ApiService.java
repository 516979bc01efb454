package unnamed;

import com.tool.baselib.http.model.BaseResp;
import com.tool.doodle.http.model.ConfigResp;
import com.tool.doodle.http.model.GoodsResp;
import com.tool.doodle.http.model.LoginResp;
import com.tool.doodle.http.model.MemberAuthorityResp;
import com.tool.doodle.http.model.Prepay;
import com.tool.doodle.http.model.VersionResp;

import java.util.List;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app server's API. The user is known to the server by the app_token header that ApiClient
 * adds to every call.
 */
public interface ApiService {

    /** Exchanges a WeChat auth code for the app's user and token. */
    @FormUrlEncoded
    @POST("user/login")
    Call<BaseResp<LoginResp>> login(@Field("code") String code, @Field("userId") String userId);

    /**
     * The answer is signed. See MemberAuthorityResp.sign.
     */
    @GET("member/authority")
    Call<BaseResp<MemberAuthorityResp>> getMemberAuthority();

    @GET("goods/list")
    Call<BaseResp<List<GoodsResp>>> getGoodsList();

    /**
     * One good by its id, rather than the whole list.
     */
    @GET("goods/discount")
    Call<BaseResp<GoodsResp>> getDiscountGoods(@Query("id") String id);

    /** The body is a JSON PrepayReq. */
    @POST("order/prepay")
    Call<BaseResp<Prepay>> createPrepay(@Body RequestBody body);

    /**
     * The result's Config field is a JSON string that needs a second parse.
     */
    @GET("app/config")
    Call<BaseResp<ConfigResp>> getConfig();

    @GET("app/version")
    Call<BaseResp<VersionResp>> checkVersion();

    @FormUrlEncoded
    @POST("feedback")
    Call<BaseResp<Object>> feedback(@Field("token") String token, @Field("content") String content);
}

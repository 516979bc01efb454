/*
 * Lets the user pick a VIP goods card and a payment channel, pay, and then confirm the membership.
 * onCreate loads into GoodsCardAdapter either a single discount item, when the intent carries
 * key_discount_good_id, or the full goods list. Pressing tv_open calls createPrepay, and its
 * server response goes to startPayment, which uses either the WeChat SDK or AliPay. A payment
 * result arrives through the AliPay callback or as a type-2 bus event; both call
 * postDelayedMemberRefresh, which fetches member authority, stores it and closes the screen. The
 * screen is registered on EventRegistry from onCreate until onDestroy.
 */
package com.tool.doodle.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tool.doodle.R;
import com.tool.doodle.http.model.GoodsResp;
import com.tool.doodle.http.model.MemberAuthorityResp;
import com.tool.doodle.http.model.Prepay;
import com.tool.doodle.http.model.PrepayReq;
import com.tool.doodlesdk.activity.DoodleBaseActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AliPay;
import unnamed.AliPayCallback;
import unnamed.ApiCallback;
import unnamed.ApiClient;
import unnamed.ApiService;
import unnamed.BaseRecyclerAdapter;
import unnamed.DensityUtil;
import unnamed.EventBus;
import unnamed.EventRegistry;
import unnamed.GoodsCardAdapter;
import unnamed.GsonUtil;
import unnamed.SpUtil;
import unnamed.SpanUtil;
import unnamed.UserSession;

public class OpenVipActivity extends DoodleBaseActivity implements View.OnClickListener {

    public RecyclerView recyclerView;
    /**
     * Holds the goods cards and the selected position; the open button reads the item to buy from
     * here.
     */
    public GoodsCardAdapter cardAdapter;
    public TextView titleView;
    /**
     * Read from the launch intent. Null or empty shows the whole goods list; any other value shows
     * only that discount item.
     */
    public String discountGoodId;
    /**
     * The selected state of the two channel icons is the only record of the chosen payment method,
     * and onClick keeps exactly one of them selected.
     */
    public ImageView wxPayIcon;
    public ImageView zfbPayIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_open_vip);
        // Registered here and unregistered in onDestroy, so onPayEvent receives events only while
        // this screen exists.
        EventRegistry.getInstance().register(this);
        discountGoodId = getIntent().getStringExtra("key_discount_good_id");
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_wx_pay).setOnClickListener(this);
        findViewById(R.id.ll_zfb_pay).setOnClickListener(this);
        findViewById(R.id.tv_open).setOnClickListener(this);
        findViewById(R.id.tv_free_open).setOnClickListener(this);
        titleView = findViewById(R.id.tv_title);
        wxPayIcon = findViewById(R.id.iv_weixin);
        zfbPayIcon = findViewById(R.id.iv_zfb);
        // WeChat is the default channel, so tv_open has a payment method even if the user never
        // taps a channel row.
        wxPayIcon.setSelected(true);

        recyclerView = findViewById(R.id.rv_card);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        cardAdapter = new GoodsCardAdapter(this);
        cardAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                // Tapping a card only moves the selection; buying waits for tv_open.
                cardAdapter.setSelectedPosition(position);
            }
        });
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(cardAdapter);

        //有指定的优惠活动id，直接显示这一个，否则查出所有的开通列表
        if (TextUtils.isEmpty(discountGoodId)) {
            fetchGoodsList();
            // The title depends on the current session: renew wording for an existing VIP, open
            // wording otherwise.
            if(UserSession.getInstance().isVip()){
                titleView.setText("续费vip");
            }else{
                titleView.setText("开通vip");
            }
        } else {
            fetchDiscountGoods();
            titleView.setText("优惠开通vip");
        }


        TextView protocalView = findViewById(R.id.tv_vip_agreement);
        // Only the bracketed agreement title inside the notice becomes a clickable orange span,
        // and it opens the agreement page in WebActivity.
        SpanUtil.setClickableSpan(protocalView, "注：会员开通后不支持退款，详情查看《示例科技会员协议》", "《示例科技会员协议》", Color.parseColor("#FF8C00"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OpenVipActivity.this, WebActivity.class);
                intent.putExtra("extra_title", getString(R.string.vip_agreement));
                intent.putExtra("extra_url", "https://app-site.example/agreement/blackboard/vip_agreement.html");
                startActivity(intent);
            }
        });
    }

    /**
     * Runs on the main thread. Type-2 events carry a Boolean payment result in data; only true
     * starts the membership refresh, and all other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEvent(EventBus eventBus) {
        if (eventBus.type == 2) {
            boolean paySuccess = (Boolean) eventBus.data;
            if (paySuccess) {
                postDelayedMemberRefresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventRegistry.getInstance().unregister(this);
    }

    /**
     * 延迟一秒后查询会员状态
     * */
    public final void postDelayedMemberRefresh(){
        // The Handler uses the calling thread's looper, so fetchMemberAuthority runs on that
        // thread after 1*1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchMemberAuthority();
            }
        }, 1*1000);
    }

    public final void fetchDiscountGoods() {
        // The loading indicator shown here is hidden again in onComplete.
        showLoading();
        ApiClient.getInstance().create(ApiService.class).getDiscountGoods(discountGoodId).enqueue(new ApiCallback<GoodsResp>() {
            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onComplete() {
                super.onComplete();
                hideLoading();

            }

            @Override
            public void onSuccess(GoodsResp resp) {
                // The single discount item is wrapped in a one-element list, so the adapter takes
                // the same setData form as the full list.
                List<GoodsResp> goodList = new ArrayList<>();
                goodList.add(resp);
                cardAdapter.setData(goodList);
            }
        });
    }

    public final void fetchGoodsList() {
        showLoading();
        ApiClient.getInstance().create(ApiService.class).getGoodsList().enqueue(new ApiCallback<List<GoodsResp>>() {
            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onComplete() {
                super.onComplete();
                hideLoading();

            }

            @Override
            public void onSuccess(List<GoodsResp> resp) {
                // Replaces the adapter's cards with the list from the server.
                cardAdapter.setData(resp);
            }
        });
    }

    /**
     * Whatever the outcome, onComplete closes this screen, so a failed or unverified query still
     * ends the purchase flow.
     */
    public final void fetchMemberAuthority() {
        showLoading();
        ApiClient.getInstance().create(ApiService.class).getMemberAuthority().enqueue(new ApiCallback<MemberAuthorityResp>() {
            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onComplete() {
                super.onComplete();
                hideLoading();
                finish();
            }

            @Override
            public void onSuccess(MemberAuthorityResp resp) {
                // Nothing is stored unless verifyMemberInfo accepts the response. On success the
                // member event is posted, the session and the sp_key_member_info preference
                // receive the response (as Gson JSON), and the result page opens. On failure only
                // a toast appears, and onComplete still closes the screen.
                if(UserSession.getInstance().verifyMemberInfo(resp)){
                    EventBus.postMemberEvent();
                    UserSession.getInstance().memberInfo = resp;
                    String respStr = GsonUtil.getGson().toJson(resp);
                    SpUtil.putString(OpenVipActivity.this, "sp_key_member_info", respStr);
                    PayResultActivity.launch(OpenVipActivity.this, "支付结果", true);
                    finish();
                }else{
                    DensityUtil.showToast(OpenVipActivity.this, "会员权限签名校验失败");
                }
            }
        });
    }

    public final void createPrepay(String payType, String goodId) {
        showLoading();
        // The request is serialized by Gson and sent as an application/json body; payType is
        // wx_app or zfb_app, as chosen in onClick.
        PrepayReq prepayReq = new PrepayReq(payType, goodId);
        String prepatStr = GsonUtil.getGson().toJson(prepayReq);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), prepatStr);
        ApiClient.getInstance().create(ApiService.class).createPrepay(requestBody).enqueue(new ApiCallback<Prepay>() {
            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onComplete() {
                super.onComplete();
                hideLoading();

            }

            @Override
            public void onSuccess(Prepay resp) {
                // The payType of the enclosing call routes the response to the same channel that
                // created the prepay order.
                startPayment(payType, resp);
            }
        });
    }

    public final void startPayment(String payMethod, Prepay prepay) {
        try {
            // The wx_app branch copies the server's prepay fields one by one into a PayReq;
            // packageValue is the fixed string Sign=WXPay rather than a server value.
            if ("wx_app".equals(payMethod)) {
                PayReq req = new PayReq();
                req.appId = prepay.appid;
                req.partnerId = prepay.partnerid;
                req.prepayId = prepay.prepayid;
                req.packageValue = "Sign=WXPay";
                req.nonceStr = prepay.noncestr;
                req.timeStamp = prepay.timestamp;
                req.sign = prepay.sign;
                final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
                msgApi.registerApp("YOUR_WX_APP_ID");

                // If the WeChat app is not installed, nothing is sent and a toast tells the user.
                if (msgApi.isWXAppInstalled()) {
                    // sendReq only hands the request over; this method receives no payment result
                    // from it.
                    msgApi.sendReq(req);
                } else {
                    Toast.makeText(this, "未安装微信", Toast.LENGTH_SHORT).show();
                }
            } else if ("zfb_app".equals(payMethod)) {
                AliPay payUtil = new AliPay(this, new AliPayCallback() {
                    @Override
                    public void onPayResult(int code, String resultStatus) {
                        // Code 9000 is the only result that starts the membership refresh; any
                        // other code shows resultStatus as a toast and the screen stays open.
                        if (code == 9000) {
                            postDelayedMemberRefresh();
                        } else {
                            Toast.makeText(OpenVipActivity.this, resultStatus, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // The zfb_app branch passes the server's prepared param string to the SDK
                // unchanged.
                String orderParam = prepay.param;
                payUtil.pay(orderParam);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.iv_back == id) {
            finish();
        } else if (R.id.ll_wx_pay == id) {
            wxPayIcon.setSelected(true);
            zfbPayIcon.setSelected(false);
        } else if (R.id.ll_zfb_pay == id) {
            wxPayIcon.setSelected(false);
            zfbPayIcon.setSelected(true);
        } else if (R.id.tv_open == id) {
            // The empty default reaches createPrepay only if neither icon is selected, a state
            // that onCreate and the channel rows never leave.
            String payMethod = "";
            //目前只支持微信、支付宝
            if (wxPayIcon.isSelected()) {
                payMethod = "wx_app";
            } else if (zfbPayIcon.isSelected()) {
                payMethod = "zfb_app";
            }
            // Buys whichever card the adapter currently marks as selected.
            createPrepay(payMethod, cardAdapter.getSelectedItem().id);
        } else if (R.id.tv_free_open == id) {
            Intent intent = new Intent(OpenVipActivity.this, FreeVipActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}

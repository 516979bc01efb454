package cn.sharesdk.wechat.utils;

import android.app.Activity;

/**
 * Stand-in for ShareSDK's WechatHandlerActivity (ShareSDK is not served by any registry): the
 * plain activity that WeChat's entry activity extends.
 */
public class WechatHandlerActivity extends Activity {
}

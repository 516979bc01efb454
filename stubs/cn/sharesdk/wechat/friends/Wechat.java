package cn.sharesdk.wechat.friends;

/**
 * Stand-in for ShareSDK's WeChat chat platform (ShareSDK is not served by any registry): its name.
 */
public class Wechat {
    public static final String NAME = "Wechat";
}

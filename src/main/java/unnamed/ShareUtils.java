/*
 * Builds and shows a ShareSDK one-key share aimed at a single named platform, and supplies a
 * listener class for its callbacks. createShare makes a fresh OnekeyShare with SSO disabled during
 * authorization; shareContent fills it with title, text and the optional image and URL, then shows
 * it.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.util.HashMap;

public class ShareUtils {
    /**
     * Each call returns a new instance, so settings never carry over between shares.
     */
    public static final OnekeyShare createShare(Context context) {
        OnekeyShare result = new OnekeyShare();
        result.disableSSOWhenAuthorize();
        return result;
    }

    public static final void shareContent(Context context, String platform, String title, String text, String imagePath, String url,  PlatformActionListener listener) {
        OnekeyShare out = createShare(context);
        // An empty or null image path or url leaves the image or the URLs unset.
        if (!TextUtils.isEmpty(imagePath)) {
            out.setImagePath(imagePath);
        }
        if (!TextUtils.isEmpty(url)) {
            out.setUrl(url);
            // The same URL is used both as the share link and as the title link.
            out.setTitleUrl(url);
        }
        out.setDisappearShareToast(true);
        out.setSilent(true);
        // With a null listener no callback is registered.
        if (listener != null) {
            out.setCallback(listener);
        }

        out.setPlatform(platform);
        out.setText(text);
        out.setTitle(title);
        // show comes last so it launches with every field already set.
        out.show(context);
    }

    /**
     * Listener whose callbacks each format the platform, action code and result, throwable or
     * nothing into a message string.
     */
    public static class ShareCallback implements PlatformActionListener {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            StringBuilder sb = new StringBuilder();
            sb.append("onComplete: platform = ");
            sb.append(platform);
            sb.append(" i = ");
            sb.append(action);
            sb.append(" hashMap = ");
            sb.append(result);
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            StringBuilder sb = new StringBuilder();
            sb.append("onError: platform = ");
            sb.append(platform);
            sb.append(" i = ");
            sb.append(action);
            sb.append(" throwable = ");
            sb.append(throwable);
        }

        @Override
        public void onCancel(Platform platform, int action) {
            StringBuilder sb = new StringBuilder();
            sb.append("onCancel: platform = ");
            sb.append(platform);
            sb.append(" i = ");
            sb.append(action);
        }
    }
}

package unnamed;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.util.HashMap;

public class ShareUtils {
    public static final OnekeyShare createShare(Context context) {
        OnekeyShare result = new OnekeyShare();
        // Every share built here has SSO disabled for authorization.
        result.disableSSOWhenAuthorize();
        return result;
    }

    /**
     * path sets the platform, type sets the text, name sets the title, token sets the image path
     * and prompt sets both URLs.
     */
    public static final void shareContent(Context context, String path, String name, String type, String token, String prompt,  PlatformActionListener listener) {
        OnekeyShare out = createShare(context);
        // An empty or null token or prompt leaves the image or the URLs unset.
        if (!TextUtils.isEmpty(token)) {
            out.setImagePath(token);
        }
        if (!TextUtils.isEmpty(prompt)) {
            out.setUrl(prompt);
            out.setTitleUrl(prompt);
        }
        out.setDisappearShareToast(true);
        out.setSilent(true);
        // With no listener, no callback is set, and outcomes go unreported.
        if (listener != null) {
            out.setCallback(listener);
        }

        out.setPlatform(path);
        out.setText(type);
        out.setTitle(name);
        out.show(context);
    }

    /**
     * Each callback only assembles a text description of its arguments.
     */
    public static class ShareCallback implements PlatformActionListener {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            StringBuilder sb = new StringBuilder();
            sb.append("onComplete: platform = ");
            sb.append(platform);
            sb.append(" i = ");
            sb.append(i);
            sb.append(" hashMap = ");
            sb.append(hashMap);
        }

        @Override
        public void onError(Platform platform, int i, Throwable th) {
            StringBuilder sb = new StringBuilder();
            sb.append("onError: platform = ");
            sb.append(platform);
            sb.append(" i = ");
            sb.append(i);
            sb.append(" throwable = ");
            sb.append(th);
        }

        @Override
        public void onCancel(Platform platform, int i) {
            StringBuilder sb = new StringBuilder();
            sb.append("onCancel: platform = ");
            sb.append(platform);
            sb.append(" i = ");
            sb.append(i);
        }
    }
}

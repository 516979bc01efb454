package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.io.File;
import java.util.HashMap;

/**
 * Stand-in for ShareSDK's OnekeyShare (ShareSDK is not served by any registry): hands the title,
 * text, link and image to Android's own share sheet (ACTION_SEND through a chooser) and reports
 * through the callback whether the sheet could be opened.
 */
public class OnekeyShare {
    /** The FileProvider (manifest) through which the image is lent to the receiving app. */
    public static final String FILE_AUTHORITY_SUFFIX = ".fileprovider";

    private String platform;
    private String title;
    private String text;
    private String url;
    private String imagePath;
    private PlatformActionListener callback;

    /** The share sheet asks for no authorization: nothing to turn off. */
    public void disableSSOWhenAuthorize() {
    }

    /** The share sheet shows no toast of its own. */
    public void setDisappearShareToast(boolean disappear) {
    }

    /** The share sheet is always shown: there is no editing page to skip. */
    public void setSilent(boolean silent) {
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The share intent carries one link, the one setUrl gives. */
    public void setTitleUrl(String titleUrl) {
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        Platform target = new Platform(platform);
        try {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            if (!TextUtils.isEmpty(title)) {
                send.putExtra(Intent.EXTRA_SUBJECT, title);
            }
            String body = TextUtils.isEmpty(url) ? text : (TextUtils.isEmpty(text) ? url : text + "\n" + url);
            if (!TextUtils.isEmpty(body)) {
                send.putExtra(Intent.EXTRA_TEXT, body);
            }
            if (!TextUtils.isEmpty(imagePath)) {
                send.setType("image/*");
                send.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                        context.getPackageName() + FILE_AUTHORITY_SUFFIX, new File(imagePath)));
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            Intent chooser = Intent.createChooser(send, title);
            if (!(context instanceof Activity)) {
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(chooser);
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.onError(target, Platform.ACTION_SHARE, e);
            }
            return;
        }
        if (callback != null) {
            // onComplete comes as soon as the chooser starts, unlike ShareSDK, which reports it
            // once the share is done; closing the sheet gives no onCancel.
            callback.onComplete(target, Platform.ACTION_SHARE, new HashMap<>());
        }
    }
}

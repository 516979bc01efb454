/*
 * Shows three buttons: share a preset title, text, image URL and link to WeChat friends, share
 * them to WeChat Moments, or cancel. The share goes through ShareUtils. A caller must supply
 * ShareParams via setShareParams before either share button has any effect. onCreateView routes
 * all three buttons to this fragment's onClick, which picks the platform by view id and dismisses
 * once the share has been started.
 */
package com.tool.doodle.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tool.doodle.R;
import com.tool.doodlesdk.widget.BaseDialogFragment;

import unnamed.ShareUtils;

public class ShareDialog extends BaseDialogFragment implements View.OnClickListener {

    public ShareParams shareParams;
    public TextView wechatButton;
    public TextView wechatMomentButton;
    public TextView cancelButton;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Unlike the file picker, a tap outside closes this dialog.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        return dialog;
    }

    public void setShareParams(ShareParams shareParams) {
        this.shareParams = shareParams;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share_wechat:
                // With no params set, the click returns without sharing or dismissing, so the
                // dialog stays open.
                if (shareParams == null) {
                    return;
                }
                // The four ShareParams fields are passed in order, each with a new ShareCallback,
                // and the dialog is dismissed straight after the call.
                ShareUtils.shareContent(getActivity(), Wechat.NAME, shareParams.title, shareParams.text, shareParams.imageUrl, shareParams.url, new ShareUtils.ShareCallback());
                dismiss();
                break;
            case R.id.tv_share_wechat_moment:
                if (shareParams == null) {
                    return;
                }
                // This branch is the same as the friends branch except for the platform name.
                ShareUtils.shareContent(getActivity(), WechatMoments.NAME, shareParams.title, shareParams.text, shareParams.imageUrl, shareParams.url, new ShareUtils.ShareCallback());
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_share, container, false);
        wechatButton = root.findViewById(R.id.tv_share_wechat);
        wechatMomentButton = root.findViewById(R.id.tv_share_wechat_moment);
        cancelButton = root.findViewById(R.id.tv_cancel);

        wechatButton.setOnClickListener(this);
        wechatMomentButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // The transparent background leaves only the inflated layout visible, with no default
        // dialog frame behind it.
        Window window = getDialog().getWindow();
        //设置window背景
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return root;
    }

    /**
     * These are plain values passed unchanged to ShareUtils.shareContent; none is checked for null
     * here.
     */
    public static class ShareParams {
        public String title;
        public String text;
        public String imageUrl;
        public String url;
    }
}

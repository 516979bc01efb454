/*
 * Popup offering three save choices: image, file and signature. Any tap inside it dismisses it
 * after forwarding the choice to SaveOptionListener. Two VIP flags are hidden for logged-in users
 * and shown otherwise. The owner reuses one instance and calls refreshVipFlags before each show.
 */
package com.tool.doodlesdk.widget;

import com.tool.doodle.R;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.tool.baselib.router.DoodleService;

import unnamed.Router;

public class SavePopup extends PopupWindow implements View.OnClickListener {

    public Context context;
    public ImageView vipFlagView, signatureVipFlagView;

    public interface SaveOptionListener {
        void onImageSelected();
        void onFileSelected();
        void onSignatureSelected();
    }

    public SaveOptionListener listener;

    public SavePopup(Context context) {
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        // No parent is passed because a popup's content has no view parent to take layout
        // parameters from.
        View view = inflater.inflate(R.layout.bb_pop_save_file, null);
        setContentView(view);

        vipFlagView = view.findViewById(R.id.iv_vip_flag);
        signatureVipFlagView = view.findViewById(R.id.iv_signature_vip_flag);

        view.findViewById(R.id.tv_image).setOnClickListener(this);
        view.findViewById(R.id.tv_file).setOnClickListener(this);
        view.findViewById(R.id.tv_signature).setOnClickListener(this);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable combined with outside-touchable and focusable lets a tap outside
        // close the popup.
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);
        setOutsideTouchable(true);

        refreshVipFlags();
    }

    /**
     * Finds the service by class through the router. If it is missing, both flags keep their
     * current visibility.
     */
    public void refreshVipFlags() {
        DoodleService doodleService = Router.getInstance().navigation(DoodleService.class);
        if (doodleService == null) {
            return;
        }
        boolean isLogin = doodleService.isLoggedIn();
        if (isLogin) {
            vipFlagView.setVisibility(View.INVISIBLE);
            signatureVipFlagView.setVisibility(View.INVISIBLE);
        } else {
            vipFlagView.setVisibility(View.VISIBLE);
            signatureVipFlagView.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(SaveOptionListener listener) {
        this.listener = listener;
    }

    /**
     * The popup closes after any click, whether or not a listener is set.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_image) {
            if (listener != null) {
                listener.onImageSelected();
            }
        } else if (id == R.id.tv_file) {
            if (listener != null) {
                listener.onFileSelected();
            }
        } else if (id == R.id.tv_signature) {
            if (listener != null) {
                listener.onSignatureSelected();
            }
        }
        this.dismiss();
    }
}

/*
 * Shows the VersionResp passed as the "versionInfo" argument. When the user taps update, the
 * buttons are swapped for a progress bar and the dialog hands itself to the OnUpdateListener,
 * which can then report download progress through updateProgress. A forced update blocks dismissal
 * by back or outside tap and also hides the cancel button.
 */
package com.tool.doodle.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tool.doodle.R;
import com.tool.doodle.http.model.VersionResp;
import com.tool.doodlesdk.widget.BaseDialogFragment;

/**
 * Offers the version in the "versionInfo" argument: its description, an update button that hands
 * over to the OnUpdateListener and then shows the download progress. A forced update cannot be
 * cancelled.
 */
public class AppUpdateDialog extends BaseDialogFragment implements View.OnClickListener {

    public interface OnUpdateListener {
        void onUpdate(AppUpdateDialog dialog);
    }

    private OnUpdateListener onUpdateListener;
    private VersionResp versionInfo;
    private View buttonsView;
    private ProgressBar progressBar;
    private TextView progressText;

    public void setOnUpdateListener(OnUpdateListener onUpdateListener) {
        this.onUpdateListener = onUpdateListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with a "versionInfo" argument; without it these reads fail.
        versionInfo = (VersionResp) getArguments().getSerializable("versionInfo");
        setCancelable(!versionInfo.forceUpdate);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_app_update, container, false);
        TextView titleView = root.findViewById(R.id.tv_update_title);
        if (versionInfo.versionName != null) {
            // The name is appended to the layout's title text, so "1.2" adds " V1.2". A null name
            // leaves the title as it is.
            titleView.append(" V" + versionInfo.versionName);
        }
        ((TextView) root.findViewById(R.id.tv_update_describe)).setText(versionInfo.describe);
        buttonsView = root.findViewById(R.id.ll_update_buttons);
        progressBar = root.findViewById(R.id.pb_update);
        progressText = root.findViewById(R.id.tv_update_progress);
        View cancelView = root.findViewById(R.id.tv_update_cancel);
        cancelView.setVisibility(versionInfo.forceUpdate ? View.GONE : View.VISIBLE);
        cancelView.setOnClickListener(this);
        root.findViewById(R.id.tv_update_now).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_update_cancel) {
            dismissAllowingStateLoss();
        } else if (v.getId() == R.id.tv_update_now) {
            buttonsView.setVisibility(View.GONE);
            // A max of -1 shows 0% right away, before any download size is known.
            updateProgress(0, -1);
            // The listener is optional. It is given the dialog itself so that it can push progress
            // into it.
            if (onUpdateListener != null) {
                onUpdateListener.onUpdate(this);
            }
        }
    }

    /** Shows cur of max bytes; a max of 0 or less (size not known yet) shows an empty bar. */
    public void updateProgress(int cur, int max) {
        // The multiply is done in long so that large byte counts do not overflow. For example,
        // 30,000,000 of 60,000,000 bytes gives 3,000,000,000 / 60,000,000 = 50, where int
        // arithmetic would wrap. This needs onCreateView to have run, because it uses the views
        // found there.
        int percent = max > 0 ? (int) (cur * 100L / max) : 0;
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        progressBar.setProgress(percent);
        progressText.setText(percent + "%");
    }
}

/*
 * Gives every screen one lazily created loading dialog, shared by showLoading and hideLoading.
 */
package com.tool.doodlesdk.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.tool.doodlesdk.widget.BoardProgressDialog;

/**
 * Base of every screen: an AppCompat activity with a loading dialog.
 */
public class DoodleBaseActivity extends AppCompatActivity {
    private BoardProgressDialog progressDialog;

    public void showLoading() {
        if (progressDialog == null) {
            progressDialog = new BoardProgressDialog();
        }
        // Skips showing when the dialog is already added, when the activity is finishing, or after
        // state is saved, where a fragment show would throw.
        if (!progressDialog.isAdded() && !isFinishing() && !getSupportFragmentManager().isStateSaved()) {
            progressDialog.show(getSupportFragmentManager(), "loading");
        }
    }

    public void hideLoading() {
        if (progressDialog != null && progressDialog.isAdded()) {
            progressDialog.dismissAllowingStateLoss();
        }
    }
}

/*
 * About screen that shows the installed version name, opens the service agreement and privacy
 * policy in WebActivity, and checks for updates when asked. Tapping the check-update view calls
 * checkUpdate, which queries the version API. If the server version is newer, the response is
 * marked forced when its minimum version exceeds the installed code. showUpdateDialog then hands
 * it to an AppUpdateDialog, whose update action starts an UpdateDownloader and feeds progress back
 * into the dialog. initViews must run after setContentView and before showVersion, since
 * showVersion writes into versionText.
 */
package com.tool.doodle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tool.doodle.R;
import com.tool.doodle.http.model.VersionResp;
import com.tool.doodle.update.AppUpdateDialog;
import com.tool.doodle.update.UpdateDownloader;
import com.tool.doodlesdk.activity.DoodleBaseActivity;

import unnamed.ApiCallback;
import unnamed.ApiClient;
import unnamed.DensityUtil;
import unnamed.PackageUtil;
import unnamed.ApiService;

public class AboutActivity extends DoodleBaseActivity implements View.OnClickListener {

    public TextView versionText;
    public TextView serviceProtocolView;
    public TextView privacyPolicyView;
    public TextView checkUpdateView;

    /**
     * Starts this screen with a plain explicit intent that carries no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_about);
        initViews();

        showVersion();

    }

    public final void checkUpdate() {
        // The indicator is hidden in onSuccess and in onComplete, but onError does not hide it
        // itself.
        showLoading();
        ApiClient.getInstance().create(ApiService.class)
                .checkVersion()
                .enqueue(new ApiCallback<VersionResp>() {
                    @Override
                    public void onSuccess(VersionResp versionResp) {
                        hideLoading();
                        int code = PackageUtil.getVersionCode(AboutActivity.this);
                        // Example: installed code 10 and server version 12 with min_version 11
                        // gives a forced update, while min_version 10 gives an optional one;
                        // server version 10 shows the up-to-date toast.
                        if (versionResp.version > code) {
                            versionResp.forceUpdate = versionResp.min_version > code;
                            showUpdate(AboutActivity.this, versionResp);
                        } else {
                            DensityUtil.showToast(AboutActivity.this, "已经是最新版本！");
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        DensityUtil.showToast(AboutActivity.this, errorMsg);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        hideLoading();
                    }
                });
    }

    /**
     * Static bridge that lets the anonymous callback open the dialog on the given activity.
     */
    public static void showUpdate(AboutActivity activity, VersionResp info) {
        activity.showUpdateDialog(info);
    }

    public final void showVersion() {
        String versionName = PackageUtil.getVersionName(this);
        // The label is built by string concatenation, not from a resource, so it does not follow
        // the locale.
        versionText.setText("版本 V" + versionName);
    }

    public final void initViews() {
        versionText = findViewById(R.id.tv_version);
        serviceProtocolView = findViewById(R.id.tv_service_protocal);
        privacyPolicyView = findViewById(R.id.tv_privacy_policy);
        checkUpdateView = findViewById(R.id.tv_check_update);

        // The back icon is looked up only here and not kept in a field; all four views send their
        // clicks to onClick.
        findViewById(R.id.iv_back).setOnClickListener(this);
        serviceProtocolView.setOnClickListener(this);
        privacyPolicyView.setOnClickListener(this);
        checkUpdateView.setOnClickListener(this);
    }

    public final void showUpdateDialog(final VersionResp version) {
        // Replaces file in place with the URL from getDownloadUrl, so the download below uses the
        // resolved address.
        version.file = version.getDownloadUrl();

        final AppUpdateDialog updateDialog = new AppUpdateDialog();
        updateDialog.setOnUpdateListener(new AppUpdateDialog.OnUpdateListener() {

            @Override
            public void onUpdate(AppUpdateDialog dialog) {
                // Each tap on the update action creates and starts a new downloader.
                UpdateDownloader updater = new UpdateDownloader(AboutActivity.this);
                updater.setProgressListener(new UpdateDownloader.ProgressListener() {
                    @Override
                    public void onProgress(int cur, int max) {
                        // The current and maximum values are passed to the dialog unchanged.
                        updateDialog.updateProgress(cur, max);
                    }
                });
                updater.download(version.file, "版本更新", version.describe);
            }
        });

        Bundle bundle = new Bundle();
        // putSerializable requires VersionResp to be Serializable; the dialog receives the version
        // under the key versionInfo.
        bundle.putSerializable("versionInfo", version);
        updateDialog.setArguments(bundle);

        DensityUtil.showDialog(this, updateDialog);
    }

    @Override
    public void onClick(View v) {
        // Switching on view ids works only while the R ids are compile-time constants.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_service_protocal:
                // Both policy entries open WebActivity and pass the title and URL under
                // extra_title and extra_url.
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("extra_title", getString(R.string.service_protocal));
                intent.putExtra("extra_url", "https://agreements.example/agreement/blackboard/vip_agreement.html");
                startActivity(intent);
                break;
            case R.id.tv_privacy_policy:
                Intent intentPrivacyPolicy = new Intent(this, WebActivity.class);
                intentPrivacyPolicy.putExtra("extra_title", getString(R.string.privacy_policy));
                intentPrivacyPolicy.putExtra("extra_url", "https://agreements.example/agreement/blackboard/private_agreement.html");
                startActivity(intentPrivacyPolicy);
                break;
            case R.id.tv_check_update:
                checkUpdate();
                break;
            default:
                break;
        }
    }
}

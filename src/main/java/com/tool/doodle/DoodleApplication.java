/*
 * Application entry point that runs three initializers in a fixed order, then starts crash
 * reporting only if a stored consent flag is true.
 */
package com.tool.doodle;

import com.tencent.bugly.crashreport.CrashReport;
import com.tool.baselib.BaseApplication;

import unnamed.AppConfig;
import unnamed.AppContext;
import unnamed.AppInitializer;
import unnamed.SpUtil;

public class DoodleApplication extends BaseApplication {

    @Override
    public void onCreate() {
        // Runs first so that BaseApplication.instance is set before the initializers below.
        super.onCreate();
        AppInitializer.init(this);
        AppContext.getInstance().init(this);
        AppConfig.init(this);

        // Crash reporting only starts once the user has agreed to the privacy policy
        boolean needInit = (boolean) SpUtil.get(this, "sp_key_agree_privacy_policy", false);
        // A missing preference defaults to false, so crash reporting stays off until consent is
        // saved as true.
        if (needInit) {
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        }
    }
}

package com.tool.doodle.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tool.baselib.router.DoodleService;

import unnamed.UserSession;

/**
 * The login and VIP state for the board's flags and page rules, from the user session.
 */
@Route(path = "/service/DoodleService")
public class DoodleServiceImpl implements DoodleService {

    /**
     * Nothing is set up here. Each answer is read from UserSession when asked.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public boolean isLoggedIn() {
        // Read on every call, so a login or logout shows at once.
        return UserSession.getInstance().isLogin();
    }

    @Override
    public boolean isVip() {
        return UserSession.getInstance().isVip();
    }
}

/*
 * Router-provided service that other modules query for login and VIP state.
 */
package com.tool.baselib.router;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface DoodleService extends IProvider {

    boolean isLoggedIn();

    boolean isVip();
}

/*
 * Application subclass that publishes itself through the static instance once onCreate runs, and
 * keeps channel, user id and token as plain mutable strings behind simple getters and setters.
 */
package com.tool.baselib;

import android.app.Application;

public class BaseApplication extends Application {

    public static BaseApplication instance;
    public String channel;
    public String userId;
    public String token;

    public String getToken() {
        return token;
    }

    public String getAppUserId() {
        return userId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stays null until the platform creates the application, so static readers must not run
        // before that.
        instance = this;
    }
}

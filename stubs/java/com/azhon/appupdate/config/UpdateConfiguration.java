// Local stand-in for the appupdate library (com.azhon.appupdate.config.UpdateConfiguration): keeps the
// forced-upgrade setting; the other setters change nothing here. The boolean and colour setters keep the
// shrunk names the caller uses: which library setter each one is cannot be told from the call.
package com.azhon.appupdate.config;

import android.app.NotificationChannel;

public class UpdateConfiguration {
    public boolean forcedUpgrade;

    public UpdateConfiguration setNotificationChannel(NotificationChannel channel) { return this; }
    public UpdateConfiguration a(boolean v) { return this; }
    public UpdateConfiguration c(boolean v) { return this; }
    public UpdateConfiguration d(boolean v) { return this; }
    public UpdateConfiguration e(boolean v) { return this; }
    public UpdateConfiguration setForcedUpgrade(boolean v) { forcedUpgrade = v; return this; }
    public UpdateConfiguration a(int color) { return this; }
    public UpdateConfiguration b(int color) { return this; }
    public UpdateConfiguration c(int color) { return this; }
}

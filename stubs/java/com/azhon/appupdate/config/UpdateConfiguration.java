// Local stand-in for the appupdate library (com.azhon.appupdate.config.UpdateConfiguration): keeps the
// settings. Members carry the shrunk names the caller uses; what each one means is inferred from the call.
package com.azhon.appupdate.config;

import android.app.NotificationChannel;

public class UpdateConfiguration {
    public NotificationChannel notificationChannel;
    public boolean flagA, flagC, flagD, flagE, forcedUpgrade;
    public int colorA, colorB, colorC;

    public UpdateConfiguration a(NotificationChannel channel) { notificationChannel = channel; return this; }
    public UpdateConfiguration a(boolean v) { flagA = v; return this; }
    public UpdateConfiguration c(boolean v) { flagC = v; return this; }
    public UpdateConfiguration d(boolean v) { flagD = v; return this; }
    public UpdateConfiguration e(boolean v) { flagE = v; return this; }
    /** forced upgrade */
    public UpdateConfiguration b(boolean v) { forcedUpgrade = v; return this; }
    public UpdateConfiguration a(int color) { colorA = color; return this; }
    public UpdateConfiguration b(int color) { colorB = color; return this; }
    public UpdateConfiguration c(int color) { colorC = color; return this; }
}

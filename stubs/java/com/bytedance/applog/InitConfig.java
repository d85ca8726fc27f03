// Local stand-in for the bytedance AppLog SDK (com.bytedance.applog.InitConfig): keeps the settings. Setters carry the shrunk names the caller uses.
package com.bytedance.applog;

import com.bytedance.applog.picker.Picker;

public class InitConfig {
    public final String appId, channel;
    public int uriConfig;
    public Picker picker;
    public boolean flagA, flagB, flagC, flagD;

    public InitConfig(String appId, String channel) { this.appId = appId; this.channel = channel; }

    public void a(int v) { uriConfig = v; }
    public void a(Picker p) { picker = p; }
    public void a(boolean v) { flagA = v; }
    public void b(boolean v) { flagB = v; }
    public void c(boolean v) { flagC = v; }
    public void d(boolean v) { flagD = v; }
}

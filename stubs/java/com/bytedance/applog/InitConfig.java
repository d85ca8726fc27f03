// Local stand-in for the bytedance AppLog SDK (com.bytedance.applog.InitConfig): keeps the channel; the setters (shrunk names, as the caller uses them) change nothing here.
package com.bytedance.applog;

import com.bytedance.applog.picker.Picker;

public class InitConfig {
    public final String channel;

    public InitConfig(String appId, String channel) { this.channel = channel; }

    public void a(int v) {}
    public void a(Picker p) {}
    public void a(boolean v) {}
    public void b(boolean v) {}
    public void c(boolean v) {}
    public void d(boolean v) {}
}

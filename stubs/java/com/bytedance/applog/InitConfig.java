// Local stand-in for the bytedance AppLog SDK (com.bytedance.applog.InitConfig): keeps the channel; the setters change
// nothing here. The boolean setters keep the shrunk names the caller uses: which library setter each one is cannot be
// told from the call.
package com.bytedance.applog;

import com.bytedance.applog.picker.Picker;

public class InitConfig {
    public final String channel;

    public InitConfig(String appId, String channel) { this.channel = channel; }

    public void setUriConfig(int v) {}
    public void setPicker(Picker p) {}
    public void a(boolean v) {}
    public void b(boolean v) {}
    public void c(boolean v) {}
    public void d(boolean v) {}
}

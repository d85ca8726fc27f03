// Local stand-in for the APM Insight SDK (com.apm.insight.f, shrunk name; a(ctx, config) starts monitoring):
// logs only. It takes the AppLog InitConfig the caller builds.
package com.apm.insight;

import android.content.Context;
import android.util.Log;
import com.bytedance.applog.InitConfig;

public class f {
    public static void a(Context context, InitConfig config) { Log.d("ApmInsight", "init"); }
}

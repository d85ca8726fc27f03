// Local stand-in for the Alibaba feedback SDK (com.alibaba.sdk.android.feedback.impl.FeedbackAPI): logs only,
// there is no feedback page.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.util.Log;

public class FeedbackAPI {
    public static void init(Application application, String appKey, String appSecret) { Log.d("FeedbackAPI", "init"); }
    public static void openFeedbackActivity() { Log.i("FeedbackAPI", "feedback page is not available in this build"); }
}

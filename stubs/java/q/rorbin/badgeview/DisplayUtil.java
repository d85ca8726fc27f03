// Local stand-in for the badgeview library's display helper (q.rorbin.badgeview.DisplayUtil):
// dp -> px and px -> dp (JsBridge turns page pixel sizes into the dp the ad size takes).
package q.rorbin.badgeview;

import android.content.Context;

public class DisplayUtil {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

// Local stand-in for the badgeview library's display helper (q.rorbin.badgeview.c, shrunk name):
// a(ctx, dp) = dp -> px, b(ctx, px) = px -> dp (JsBridge turns page pixel sizes into the dp the ad size takes).
package q.rorbin.badgeview;

import android.content.Context;

public class c {
    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int b(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

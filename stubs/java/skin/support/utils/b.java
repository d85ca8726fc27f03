// Local stand-in for skin-support: shrunk name skin.support.utils.b.b(ctx) = SkinFileUtils.getSkinDir(ctx).
package skin.support.utils;

import android.content.Context;

public class b {
    public static String b(Context context) { return SkinFileUtils.getSkinDir(context); }
}

// Local stand-in for skin-support (skin.support.utils.SkinFileUtils): the folder skins are kept in.
package skin.support.utils;

import android.content.Context;
import java.io.File;

public class SkinFileUtils {
    public static String getSkinDir(Context context) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(base, "skins");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}

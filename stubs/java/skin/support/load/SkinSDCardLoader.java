// Local stand-in for skin-support (skin.support.load.SkinSDCardLoader): a strategy naming where a skin file lives.
package skin.support.load;

import android.content.Context;

public abstract class SkinSDCardLoader {
    public abstract String getSkinPath(Context context, String skinName);
    public abstract int getType();
}

// Local stand-in for skin-support (skin.support.app.SkinAppCompatViewInflater): creates no views; the platform/AppCompat inflater builds them.
package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;


public class SkinAppCompatViewInflater implements SkinLayoutInflater {
    public View createView(Context context, String name, AttributeSet attrs) { return null; }
}

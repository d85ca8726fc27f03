// Local stand-in for skin-support (skin.support.widget.SkinCompatBackgroundHelper).
package skin.support.widget;

import android.util.AttributeSet;
import android.view.View;

public class SkinCompatBackgroundHelper extends a {
    public SkinCompatBackgroundHelper(View view) { super(view); }
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) { a(attrs, defStyleAttr); }
    public void onSetBackgroundResource(int resId) { b(resId); }
}

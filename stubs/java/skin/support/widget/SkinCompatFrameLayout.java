// Local stand-in for skin-support (skin.support.widget.SkinCompatFrameLayout): a FrameLayout whose
// background resource is set again on applySkin().
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SkinCompatFrameLayout extends FrameLayout implements SkinCompatSupportable {
    private final SkinCompatBackgroundHelper backgroundHelper;

    /**
     * Unlike the library, there is no (Context, AttributeSet) constructor, and XML inflation calls
     * that one.
     */
    public SkinCompatFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundHelper = new SkinCompatBackgroundHelper(this);
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (backgroundHelper != null) backgroundHelper.onSetBackgroundResource(resId);
    }

    public void applySkin() { if (backgroundHelper != null) backgroundHelper.applySkin(); }
}

// Local stand-in for skin-support (skin.support.widget.SkinCompatBackgroundHelper): remembers the view's
// background resource and sets it again.
package skin.support.widget;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class SkinCompatBackgroundHelper {
    protected final View view;
    private int backgroundResId;

    public SkinCompatBackgroundHelper(View view) { this.view = view; }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = view.getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.background}, defStyleAttr, 0);
        try { backgroundResId = ta.getResourceId(0, 0); } finally { ta.recycle(); }
    }

    public void onSetBackgroundResource(int resId) { backgroundResId = resId; }

    public void applySkin() {
        if (backgroundResId == 0) return;
        // The drawable comes from the app's own resources; skin-support would resolve it through
        // the loaded skin.
        Drawable d = view.getContext().getDrawable(backgroundResId);
        int l = view.getPaddingLeft(), t = view.getPaddingTop(), r = view.getPaddingRight(), b = view.getPaddingBottom();
        view.setBackground(d);
        view.setPadding(l, t, r, b);
    }
}

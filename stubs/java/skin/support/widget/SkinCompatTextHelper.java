// Local stand-in for skin-support (skin.support.widget.SkinCompatTextHelper): remembers the text colour
// resource (from attributes or a text appearance) and sets it again.
package skin.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

public class SkinCompatTextHelper {
    private final TextView view;
    private int textColorResId;

    private SkinCompatTextHelper(TextView view) { this.view = view; }

    public static SkinCompatTextHelper create(TextView view) { return new SkinCompatTextHelper(view); }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = view.getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.textColor}, defStyleAttr, 0);
        try { textColorResId = ta.getResourceId(0, 0); } finally { ta.recycle(); }
    }

    public void onSetTextAppearance(Context context, int resId) {
        TypedArray ta = (context != null ? context : view.getContext()).obtainStyledAttributes(resId, new int[]{android.R.attr.textColor});
        try { int id = ta.getResourceId(0, 0); if (id != 0) textColorResId = id; } finally { ta.recycle(); }
    }

    // Compound drawables are the app's own resources, unchanged by this stand-in: nothing to redo.
    public void onSetCompoundDrawablesRelativeWithIntrinsicBounds(int start, int top, int end, int bottom) {}
    public void onSetCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {}

    public void applySkin() {
        // Reads the app's own colour, not the loaded skin's as skin-support does; textColorHint,
        // which the library also re-applies, is not tracked.
        if (textColorResId != 0) view.setTextColor(view.getContext().getColorStateList(textColorResId));
    }
}

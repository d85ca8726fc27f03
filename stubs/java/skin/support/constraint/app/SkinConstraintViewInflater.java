// Local stand-in for skin-support-constraint-layout (skin.support.constraint.app.SkinConstraintViewInflater): creates no views; the platform/AppCompat inflater builds them.
package skin.support.constraint.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import skin.support.app.SkinLayoutInflater;

public class SkinConstraintViewInflater implements SkinLayoutInflater {
    public View createView(Context context, String name, AttributeSet attrs) { return null; }
}

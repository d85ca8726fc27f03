// Local stand-in for skin-support-design (skin.support.design.app.SkinMaterialViewInflater): creates no views; the platform/AppCompat inflater builds them.
package skin.support.design.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import skin.support.app.SkinLayoutInflater;

public class SkinMaterialViewInflater implements SkinLayoutInflater {
    public View createView(Context context, String name, AttributeSet attrs) { return null; }
}

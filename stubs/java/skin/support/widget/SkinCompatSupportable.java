// Local stand-in for skin-support (skin.support.widget.SkinCompatSupportable): a view that re-applies its skin.
package skin.support.widget;

public interface SkinCompatSupportable {
    void applySkin();
}

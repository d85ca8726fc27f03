// Local stand-in for skin-support: shrunk name skin.support.widget.g = SkinCompatSupportable (a() = applySkin()).
package skin.support.widget;

public interface g {
    void a();
}

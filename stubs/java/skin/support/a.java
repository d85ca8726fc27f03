// Local stand-in for skin-support: shrunk accessor skin.support.a.l() = SkinCompatManager.getInstance().
package skin.support;

public class a {
    public static SkinCompatManager l() { return SkinCompatManager.instance; }
}

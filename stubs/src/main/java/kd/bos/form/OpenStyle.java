// Stand-in for the platform (not the real platform): where and how a form opens.
package kd.bos.form;

public class OpenStyle {

    private ShowType showType;
    // Key of the container the form is embedded in (ShowType.InContainer).
    private String targetKey;
    private StyleCss inlineStyleCss;

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public void setTargetKey(String targetKey) {
        this.targetKey = targetKey;
    }

    public void setInlineStyleCss(StyleCss inlineStyleCss) {
        this.inlineStyleCss = inlineStyleCss;
    }
}

// Stand-in for the platform (not the real platform): where and how a form opens.
package kd.bos.form;

public class OpenStyle {

    private ShowType showType;
    // Key of the container the form is embedded in (ShowType.InContainer).
    private String targetKey;
    private StyleCss inlineStyleCss;

    public OpenStyle() {
    }

    public ShowType getShowType() {
        return showType;
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public String getTargetKey() {
        return targetKey;
    }

    public void setTargetKey(String targetKey) {
        this.targetKey = targetKey;
    }

    public StyleCss getInlineStyleCss() {
        return inlineStyleCss;
    }

    public void setInlineStyleCss(StyleCss inlineStyleCss) {
        this.inlineStyleCss = inlineStyleCss;
    }
}

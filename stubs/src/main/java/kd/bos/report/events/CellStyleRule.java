// Stand-in for the platform (not the real platform): conditional cell style of a report.
package kd.bos.report.events;

public class CellStyleRule {

    private String fieldKey;
    private String foreColor;
    // Priority of the rule among the rules of the same field.
    private int degree;
    // Row condition such as "status = 'S'".
    private String condition;

    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    public String getForeColor() {
        return foreColor;
    }

    public void setForeColor(String foreColor) {
        this.foreColor = foreColor;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }
}

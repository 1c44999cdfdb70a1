// Stand-in for the platform (not the real platform): one item of a report filter.
package kd.bos.entity.report;

public class FilterItemInfo {

    private String propName;
    private Object value;

    public String getPropName() {
        return propName;
    }

    public void setPropName(String propName) {
        this.propName = propName;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}

// Stand-in for the platform (not the real platform): one row of a filter condition: field, compare operator, value.
package kd.bos.entity.filter;

public class SimpleFilterRow {

    private String fieldName;
    // a QFilter operator such as "=", "!=", ">", ">=", "<", "<=", "like"
    private String compareType;
    private String value;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getCompareType() {
        return compareType;
    }

    public void setCompareType(String compareType) {
        this.compareType = compareType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

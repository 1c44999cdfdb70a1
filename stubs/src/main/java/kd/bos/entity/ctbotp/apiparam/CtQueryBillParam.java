// Stand-in for the platform (not the real platform): the request for some fields of the bills whose field has one of the given values.
package kd.bos.entity.ctbotp.apiparam;

import java.util.List;

public class CtQueryBillParam {

    private String entityNumber;
    // property keys to read ("id" included when wanted)
    private List<String> selectFields;
    private String filterField;
    private List<Object> filterValues;

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public List<String> getSelectFields() {
        return selectFields;
    }

    public void setSelectFields(List<String> selectFields) {
        this.selectFields = selectFields;
    }

    public String getFilterField() {
        return filterField;
    }

    public void setFilterField(String filterField) {
        this.filterField = filterField;
    }

    public List<Object> getFilterValues() {
        return filterValues;
    }

    public void setFilterValues(List<Object> filterValues) {
        this.filterValues = filterValues;
    }
}

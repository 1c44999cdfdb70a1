// Stand-in for the platform (not the real platform): the filter of a report query, as a list of items.
package kd.bos.entity.report;

import java.util.ArrayList;
import java.util.List;

public class FilterInfo {

    private List<FilterItemInfo> filterItems = new ArrayList<>();

    public List<FilterItemInfo> getFilterItems() {
        return filterItems;
    }

    public void setFilterItems(List<FilterItemInfo> filterItems) {
        this.filterItems = filterItems;
    }

    public void addFilterItem(String propName, Object value) {
        addFilterItem(propName, value, null);
    }

    public void addFilterItem(String propName, Object value, String compareType) {
        FilterItemInfo item = new FilterItemInfo();
        item.setPropName(propName);
        item.setValue(value);
        item.setCompareType(compareType);
        filterItems.add(item);
    }

    /** The value of the first item of that name, or null. */
    public Object getValue(String propName) {
        for (FilterItemInfo item : filterItems) {
            if (propName.equals(item.getPropName())) {
                return item.getValue();
            }
        }
        return null;
    }

    /** The value of the first item of that name as text, or null. */
    public String getString(String propName) {
        Object value = getValue(propName);
        return value == null ? null : value.toString();
    }
}

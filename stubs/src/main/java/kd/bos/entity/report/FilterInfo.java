// Stand-in for the platform (not the real platform): the filter of a report query, as a list of items.
package kd.bos.entity.report;

import java.util.ArrayList;
import java.util.List;

public class FilterInfo {

    private final List<FilterItemInfo> filterItems = new ArrayList<>();

    public List<FilterItemInfo> getFilterItems() {
        return filterItems;
    }

    public void addFilterItem(String propName, Object value) {
        FilterItemInfo item = new FilterItemInfo();
        item.setPropName(propName);
        item.setValue(value);
        filterItems.add(item);
    }

    /** The compare type (a CompareTypeEnum id) is not kept: items are read by value only. */
    public void addFilterItem(String propName, Object value, String compareType) {
        addFilterItem(propName, value);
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

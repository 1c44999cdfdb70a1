// Stand-in for the platform (not the real platform): the filter condition editor control.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.entity.filter.FilterCondition;

public class FilterGrid extends Control {

    private String entityNumber;
    private List<Map<String, Object>> filterColumns = new ArrayList<>();
    // The condition the grid currently holds: set by SetValue, or by the host for the user's edits.
    private FilterGridState filterGridState = new FilterGridState();

    public FilterGrid() {
    }

    public FilterGrid(String key) {
        super(key);
    }

    public void SetValue(FilterCondition filterCondition) {
        filterGridState.setFilterCondition(filterCondition);
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public List<Map<String, Object>> getFilterColumns() {
        return filterColumns;
    }

    public void setFilterColumns(List<Map<String, Object>> filterColumns) {
        this.filterColumns = filterColumns;
    }

    public FilterGridState getFilterGridState() {
        return filterGridState;
    }

    public void setFilterGridState(FilterGridState filterGridState) {
        this.filterGridState = filterGridState;
    }

    public static class FilterGridState {

        private FilterCondition filterCondition;

        public FilterGridState() {
        }

        public FilterCondition getFilterCondition() {
            return filterCondition;
        }

        public void setFilterCondition(FilterCondition filterCondition) {
            this.filterCondition = filterCondition;
        }
    }
}

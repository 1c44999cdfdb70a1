package kd.bos.ctcompare.entity;

import kd.bos.entity.filter.FilterCondition;

/**
 * The scope condition on the source bills, as edited in the filter grid.
 */
public class CtCpCondition {

    private FilterCondition filterCondition;

    public FilterCondition getFilterCondition() {
        return filterCondition;
    }

    public void setFilterCondition(FilterCondition filterCondition) {
        this.filterCondition = filterCondition;
    }
}

// Stand-in for the platform (not the real platform): what a list data provider queries.
package kd.bos.entity.list;

import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

public class QueryBuilder {

    private MainEntityType entityType;
    private QFilter[] filters = new QFilter[0];

    public MainEntityType getEntityType() {
        return entityType;
    }

    public void setEntityType(MainEntityType entityType) {
        this.entityType = entityType;
    }

    public QFilter[] getFilters() {
        return filters;
    }

    public void setFilters(QFilter[] filters) {
        this.filters = filters;
    }
}

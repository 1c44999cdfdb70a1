// Stand-in for the platform (not the real platform): what a list data provider queries.
package kd.bos.entity.list;

import kd.bos.entity.MainEntityType;

public class QueryBuilder {

    private MainEntityType entityType;

    public MainEntityType getEntityType() {
        return entityType;
    }

    public void setEntityType(MainEntityType entityType) {
        this.entityType = entityType;
    }
}

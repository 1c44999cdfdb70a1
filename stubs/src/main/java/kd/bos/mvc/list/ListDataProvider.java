// Stand-in for the platform (not the real platform): loads the pages of a list.
package kd.bos.mvc.list;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.list.QueryBuilder;

public class ListDataProvider {

    private static final String NOT_YET = "not yet: Scheme editor, scheme list and scheme delete (J3, J1, J20)";

    // Set by the list host: the query of the list (entity type and filters).
    private QueryBuilder queryBuilder;
    private MainEntityType entityType;

    public ListDataProvider() {
    }

    public QueryBuilder getQueryBuilder() {
        return queryBuilder;
    }

    public void setQueryBuilder(QueryBuilder queryBuilder) {
        this.queryBuilder = queryBuilder;
    }

    public MainEntityType getEntityType() {
        return entityType;
    }

    public void setEntityType(MainEntityType entityType) {
        this.entityType = entityType;
    }

    // Rows start (inclusive) to end (exclusive) of the query's result.
    public DynamicObjectCollection getData(int start, int end) {
        throw new UnsupportedOperationException(NOT_YET);
    }

    public int getRealCount() {
        throw new UnsupportedOperationException(NOT_YET);
    }

    public int getMaxCount() {
        throw new UnsupportedOperationException(NOT_YET);
    }
}

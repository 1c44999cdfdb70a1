// Stand-in for the platform (not the real platform): loads the pages of a list.
package kd.bos.mvc.list;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.list.QueryBuilder;
import kd.bos.standin.StandinOrm;

/** Reads the records of the query builder's entity type (a plug-in may swap it) with its filters, in id order. */
public class ListDataProvider {

    // Set by the list host: the query of the list (entity type and filters).
    private QueryBuilder queryBuilder;

    public QueryBuilder getQueryBuilder() {
        return queryBuilder;
    }

    public void setQueryBuilder(QueryBuilder queryBuilder) {
        this.queryBuilder = queryBuilder;
    }

    // The rows come from the query builder's entity type; the provider's own is not read.
    public void setEntityType(MainEntityType entityType) {
    }

    // Rows start (inclusive) to end (exclusive) of the query's result.
    public DynamicObjectCollection getData(int start, int end) {
        List<DynamicObject> all = load();
        DynamicObjectCollection rows = new DynamicObjectCollection();
        rows.addAll(all.subList(Math.min(start, all.size()), Math.min(end, all.size())));
        return rows;
    }

    public int getRealCount() {
        return load().size();
    }

    public int getMaxCount() {
        return getRealCount();
    }

    private List<DynamicObject> load() {
        return StandinOrm.load(queryBuilder.getEntityType(), queryBuilder.getFilters(), "id", 0);
    }
}

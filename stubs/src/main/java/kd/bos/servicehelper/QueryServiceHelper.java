// Stand-in for the platform (not the real platform): read-only queries on business data.
package kd.bos.servicehelper;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    private static final String NOT_YET = "not yet: Stand-in data core, scheme storage and the housekeeping jobs (J23, J25, J26)";

    private QueryServiceHelper() {
    }

    // True when a record with this primary key exists.
    public static boolean exists(String entityName, Object pk) {
        throw new UnsupportedOperationException(NOT_YET);
    }

    // The first matching row as a flat DynamicObject with the selected fields, or null when none matches.
    public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
        throw new UnsupportedOperationException(NOT_YET);
    }

    // Matching rows with the selected fields; an empty orderBy means no sort, top caps the row count.
    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
            String orderBy, int top) {
        throw new UnsupportedOperationException(NOT_YET);
    }
}

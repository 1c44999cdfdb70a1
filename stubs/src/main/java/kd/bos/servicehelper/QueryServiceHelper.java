// Stand-in for the platform (not the real platform): read-only queries on business data.
package kd.bos.servicehelper;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.StandinDb.Rows;
import kd.bos.standin.StandinOrm;

public class QueryServiceHelper {

    // True when a record with this primary key exists.
    public static boolean exists(String entityName, Object pk) {
        return StandinOrm.query(StandinOrm.type(entityName), "id", new QFilter[]{new QFilter("id", "=", pk)}, null, 1).hasNext();
    }

    // The first matching row as a flat DynamicObject with the selected fields, or null when none matches.
    public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
        Rows rows = StandinOrm.query(StandinOrm.type(entityName), selectFields, filters, null, 1);
        if (!rows.hasNext()) {
            return null;
        }
        Rows.Rec row = (Rows.Rec) rows.next();
        DynamicObject o = new DynamicObject();
        for (int i = 0; i < rows.labels().size(); i++) {
            o.set(rows.labels().get(i), row.get(i));
        }
        return o;
    }

    // Matching rows with the selected fields; an empty orderBy means no sort, top caps the row count.
    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
            String orderBy, int top) {
        return StandinOrm.query(StandinOrm.type(entityName), selectFields, filters, orderBy, top);
    }
}

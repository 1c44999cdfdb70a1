// Stand-in for the platform (not the real platform): deletes business data.
package kd.bos.servicehelper.operation;

import kd.bos.entity.BillEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.StandinOrm;

public class DeleteServiceHelper {

    // Deletes the matching records and returns how many were deleted.
    public static int delete(String entityName, QFilter[] filters) {
        return StandinOrm.delete(StandinOrm.type(entityName), filters);
    }

    // Deletes the records with these primary keys from the entity type's table (its alias as given).
    public static void delete(BillEntityType entityType, Object[] pks) {
        StandinOrm.delete(entityType, new QFilter[]{new QFilter("id", "in", pks)});
    }
}

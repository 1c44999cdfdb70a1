// Stand-in for the platform (not the real platform): deletes business data.
package kd.bos.servicehelper.operation;

import kd.bos.entity.BillEntityType;
import kd.bos.orm.query.QFilter;

public class DeleteServiceHelper {

    private static final String NOT_YET = "not yet: Stand-in data core, scheme storage and the housekeeping jobs (J23, J25, J26)";

    private DeleteServiceHelper() {
    }

    // Deletes the matching records and returns how many were deleted.
    public static int delete(String entityName, QFilter[] filters) {
        throw new UnsupportedOperationException(NOT_YET);
    }

    // Deletes the records with these primary keys from the entity type's table.
    public static void delete(BillEntityType entityType, Object[] pks) {
        throw new UnsupportedOperationException(NOT_YET);
    }
}

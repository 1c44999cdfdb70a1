// Stand-in for the platform (not the real platform): saves business data.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;

public class SaveServiceHelper {

    private static final String NOT_YET = "not yet: Stand-in data core, scheme storage and the housekeeping jobs (J23, J25, J26)";

    private SaveServiceHelper() {
    }

    // Writes the given records to their existing rows.
    public static void update(DynamicObject[] dataEntities) {
        throw new UnsupportedOperationException(NOT_YET);
    }

    // Inserts or updates the records and returns them with their primary keys set.
    public static DynamicObject[] save(DynamicObject[] dataEntities) {
        throw new UnsupportedOperationException(NOT_YET);
    }
}

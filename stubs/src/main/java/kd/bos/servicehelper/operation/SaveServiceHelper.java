// Stand-in for the platform (not the real platform): saves business data.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.StandinOrm;

public class SaveServiceHelper {

    // Writes the given records to their rows (a record with no row yet is inserted).
    public static void update(DynamicObject[] dataEntities) {
        StandinOrm.save(dataEntities);
    }

    // Inserts or updates the records and returns them with their primary keys set.
    public static DynamicObject[] save(DynamicObject[] dataEntities) {
        StandinOrm.save(dataEntities);
        return dataEntities;
    }
}

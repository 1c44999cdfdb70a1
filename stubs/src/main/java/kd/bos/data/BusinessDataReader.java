// Stand-in for the platform (not the real platform): loads full records of an entity by primary key.
package kd.bos.data;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;

public class BusinessDataReader {

    private static final String NOT_YET = "not yet: Stand-in data core, scheme storage and the housekeeping jobs (J23, J25, J26)";

    /**
     * Loads the records with the given primary keys; loadReferenceData also loads referenced basedata.
     */
    public static DynamicObject[] load(Object[] pkArray, MainEntityType type, boolean loadReferenceData) {
        throw new UnsupportedOperationException(NOT_YET);
    }

    /**
     * Loads the record with the given primary key.
     */
    public static DynamicObject loadSingle(Object pk, MainEntityType type) {
        throw new UnsupportedOperationException(NOT_YET);
    }
}

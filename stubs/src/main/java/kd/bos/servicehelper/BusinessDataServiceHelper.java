// Stand-in for the platform (not the real platform): loads and creates business data (DynamicObjects) through the ORM.
package kd.bos.servicehelper;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    private static final String NOT_YET = "not yet: Stand-in data core, scheme storage and the housekeeping jobs (J23, J25, J26)";

    private BusinessDataServiceHelper() {
    }

    // The record with this primary key, with the selected properties, or null when there is none.
    public static DynamicObject loadSingleFromCache(Object pk, String entityName, String selectProperties) {
        throw new UnsupportedOperationException(NOT_YET);
    }

    // The first record matching the filters, or null when none matches.
    public static DynamicObject loadSingleFromCache(String entityName, QFilter[] filters) {
        throw new UnsupportedOperationException(NOT_YET);
    }

    // A new empty record of the entity, not yet saved.
    public static DynamicObject newDynamicObject(String entityName) {
        throw new UnsupportedOperationException(NOT_YET);
    }

    // Matching records keyed by primary key value.
    public static Map<Object, DynamicObject> loadFromCache(String entityName, String selectProperties, QFilter[] filters) {
        throw new UnsupportedOperationException(NOT_YET);
    }

    // Matching records with all properties, keyed by primary key value.
    public static Map<Object, DynamicObject> loadFromCache(String entityName, QFilter[] filters) {
        throw new UnsupportedOperationException(NOT_YET);
    }

    // Matching records with the selected properties; null filters mean all records.
    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        throw new UnsupportedOperationException(NOT_YET);
    }
}

// Stand-in for the platform (not the real platform): loads and creates business data (DynamicObjects) through the ORM.
package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.StandinOrm;

public class BusinessDataServiceHelper {

    // The record with this primary key (all properties are loaded), or null when there is none.
    public static DynamicObject loadSingleFromCache(Object pk, String entityName, String selectProperties) {
        return loadSingle(pk, entityName);
    }

    // The record with this primary key with all its properties, or null when there is none.
    public static DynamicObject loadSingle(Object pk, String entityName) {
        return loadSingleFromCache(entityName, new QFilter[]{new QFilter("id", "=", pk)});
    }

    // The first record matching the filters, or null when none matches.
    public static DynamicObject loadSingleFromCache(String entityName, QFilter[] filters) {
        List<DynamicObject> list = StandinOrm.load(StandinOrm.type(entityName), filters, null, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    // A new empty record of the entity, unsaved.
    public static DynamicObject newDynamicObject(String entityName) {
        return StandinOrm.newObject(StandinOrm.type(entityName));
    }

    // Matching records keyed by primary key value.
    public static Map<Object, DynamicObject> loadFromCache(String entityName, String selectProperties, QFilter[] filters) {
        return loadFromCache(entityName, filters);
    }

    // Matching records with all properties, keyed by primary key value.
    public static Map<Object, DynamicObject> loadFromCache(String entityName, QFilter[] filters) {
        Map<Object, DynamicObject> map = new LinkedHashMap<>();
        for (DynamicObject o : StandinOrm.load(StandinOrm.type(entityName), filters, null, 0)) {
            map.put(o.getPkValue(), o);
        }
        return map;
    }

    // Matching records (all properties are loaded); null filters mean all records.
    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return StandinOrm.load(StandinOrm.type(entityName), filters, null, 0).toArray(new DynamicObject[0]);
    }
}

// Stand-in for the platform (not the real platform): loads full records of an entity by primary key.
package kd.bos.data;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.StandinOrm;

public class BusinessDataReader {

    /**
     * Loads the records with the given primary keys from the type's table (its alias as given);
     * referenced basedata is always loaded.
     */
    public static DynamicObject[] load(Object[] pkArray, MainEntityType type, boolean loadReferenceData) {
        return StandinOrm.load(type, new QFilter[]{new QFilter("id", "in", pkArray)}, null, 0).toArray(new DynamicObject[0]);
    }

    /**
     * Loads the record with the given primary key, or null when there is none.
     */
    public static DynamicObject loadSingle(Object pk, MainEntityType type) {
        List<DynamicObject> list = StandinOrm.load(type, new QFilter[]{new QFilter("id", "=", pk)}, null, 1);
        return list.isEmpty() ? null : list.get(0);
    }
}

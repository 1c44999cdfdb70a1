// Stand-in for the platform (not the real platform): the data model of an open form (its data entity and entry rows).
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public interface IDataModel {

    /** The value of a head field, in the field's own type. */
    Object getValue(String name);

    /** The value of an entry field in the given row. */
    Object getValue(String name, int rowIndex);

    /** Sets a head field (converted to the field's type) and fires propertyChanged when it changes. */
    void setValue(String name, Object value);

    /** Sets an entry field in the given row and fires propertyChanged when it changes. */
    void setValue(String name, Object value, int rowIndex);

    /** Appends a row to the entry and returns its index. */
    int createNewEntryRow(String entryKey);

    /** Appends rowCount rows to the entry and returns their indexes. */
    int[] batchCreateNewEntryRow(String entryKey, int rowCount);

    int getEntryCurrentRowIndex(String entryKey);

    DynamicObjectCollection getEntryEntity(String entryKey);

    /** Removes every row of the entry. */
    void deleteEntryData(String entryKey);

    DynamicObject getDataEntity();

    void setDataChanged(boolean dataChanged);
}

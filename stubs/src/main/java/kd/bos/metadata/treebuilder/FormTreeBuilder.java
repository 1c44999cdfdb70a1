// Stand-in for the platform (not the real platform): builds field trees and filter columns from entity metadata.
package kd.bos.metadata.treebuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;

public class FormTreeBuilder {

    // The filter columns of the entity, one map per head field naming it under "fieldName" with its "caption".
    public static List<Map<String, Object>> buildFilterColumns(MainEntityType entityType, FilterFieldBuildOption option) {
        List<Map<String, Object>> cols = new ArrayList<>();
        for (IDataEntityProperty field : entityType.getProperties().values()) {
            Map<String, Object> col = new HashMap<>();
            col.put("fieldName", field.getName());
            col.put("caption", field.getDisplayName() == null ? field.getName() : field.getDisplayName().getLocaleValue());
            cols.add(col);
        }
        return cols;
    }
}

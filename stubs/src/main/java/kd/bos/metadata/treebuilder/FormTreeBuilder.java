// Stand-in for the platform (not the real platform): builds field trees and filter columns from entity metadata.
package kd.bos.metadata.treebuilder;

import java.util.List;
import java.util.Map;

import kd.bos.entity.MainEntityType;

public class FormTreeBuilder {

    private FormTreeBuilder() {
    }

    // The filter columns of the entity, one map per field naming it under "fieldName".
    public static List<Map<String, Object>> buildFilterColumns(MainEntityType entityType, FilterFieldBuildOption option) {
        throw new UnsupportedOperationException("not yet: Scheme editor, scheme list and scheme delete (J3, J1, J20)");
    }
}

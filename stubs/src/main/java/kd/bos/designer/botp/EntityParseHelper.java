// Stand-in for the platform (not the real platform): builds an entity's field tree from its metadata.
package kd.bos.designer.botp;

import kd.bos.entity.tree.TreeNode;

public class EntityParseHelper {

    private EntityParseHelper() {
    }

    // The field tree of the parameter's entity: a node per entry, a leaf per allowed field.
    public static TreeNode buildBillTreeNodes(BillTreeBuildParameter parameter) {
        throw new UnsupportedOperationException("not yet: Scheme editor, scheme list and scheme delete (J3, J1, J20)");
    }
}

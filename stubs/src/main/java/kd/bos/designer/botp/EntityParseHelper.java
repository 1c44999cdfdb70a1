// Stand-in for the platform (not the real platform): builds an entity's field tree from its metadata.
package kd.bos.designer.botp;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.tree.TreeNode;

public class EntityParseHelper {

    // The field tree of the parameter's entity: the entity node with a leaf per head field of the matched
    // class type that is not of a forbidden one (the pk "id" first when asked for).
    public static TreeNode buildBillTreeNodes(BillTreeBuildParameter parameter) {
        MainEntityType type = parameter.getMainType();
        TreeNode root = new TreeNode(null, type.getName(), type.getDisplayName() == null ? type.getName() : type.getDisplayName().getLocaleValue());
        if (parameter.isIncludePKField()) {
            root.getChildren().add(new TreeNode(root.getId(), "id", "ID"));
        }
        for (IDataEntityProperty field : type.getProperties().values()) {
            boolean forbidden = parameter.getForbidClassTypes().stream().anyMatch(c -> c.isInstance(field));
            if (!forbidden && (parameter.getMatchedClassType() == null || parameter.getMatchedClassType().isInstance(field))) {
                root.getChildren().add(new TreeNode(root.getId(), field.getName(), field.getDisplayName() == null ? field.getName() : field.getDisplayName().getLocaleValue()));
            }
        }
        return root;
    }
}

// Stand-in for the platform (not the real platform): a tree control; node changes are recorded for the client.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.events.TreeNodeClickListener;

/**
 * Only records nodes, expanded node ids and the focused node; deleteAllNodes clears all three.
 */
public class TreeView extends Control {

    private final List<TreeNodeClickListener> treeNodeClickListeners = new ArrayList<>();
    private final List<TreeNode> nodes = new ArrayList<>();
    private final List<String> expandedNodeIds = new ArrayList<>();
    private TreeNode focusNode;

    public TreeView(String key) {
        super(key);
    }

    public void addTreeNodeClickListener(TreeNodeClickListener listener) {
        treeNodeClickListeners.add(listener);
    }

    public List<TreeNodeClickListener> getTreeNodeClickListeners() {
        return treeNodeClickListeners;
    }

    public void deleteAllNodes() {
        nodes.clear();
        expandedNodeIds.clear();
        focusNode = null;
    }

    public void addNode(TreeNode node) {
        nodes.add(node);
    }

    public void addNodes(List<TreeNode> nodes) {
        this.nodes.addAll(nodes);
    }

    public List<TreeNode> getNodes() {
        return nodes;
    }

    public void expand(String nodeId) {
        expandedNodeIds.add(nodeId);
    }

    public void focusNode(TreeNode node) {
        this.focusNode = node;
    }
}

// Stand-in for the platform (not the real platform): options for building filter columns of an entity.
package kd.bos.metadata.treebuilder;

public class FilterFieldBuildOption {

    private boolean compatibleProductMode;
    private boolean notShowBaseDataEntryField;
    private boolean notShowBaseDataFlexField;

    public void setCompatibleProductMode(boolean compatibleProductMode) {
        this.compatibleProductMode = compatibleProductMode;
    }

    public void setNotShowBaseDataEntryField(boolean notShowBaseDataEntryField) {
        this.notShowBaseDataEntryField = notShowBaseDataEntryField;
    }

    public void setNotShowBaseDataFlexField(boolean notShowBaseDataFlexField) {
        this.notShowBaseDataFlexField = notShowBaseDataFlexField;
    }
}

// Stand-in for the platform (not the real platform): show parameter of a list form.
package kd.bos.list;

import kd.bos.form.FormShowParameter;

public class ListShowParameter extends FormShowParameter {

    // The entity whose records the list shows.
    private String billFormId;
    // Primary keys shown as already selected.
    private Object[] selectedRows;
    private boolean showTitle = true;
    private boolean multiSelect;
    // Lookup: the list is a picker that returns the chosen rows to its parent.
    private boolean lookUp;
    private boolean mustInput;
    private final ListFilterParameter listFilterParameter = new ListFilterParameter();

    public String getBillFormId() {
        return billFormId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }

    public void setSelectedRows(Object[] selectedRows) {
        this.selectedRows = selectedRows;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public boolean isLookUp() {
        return lookUp;
    }

    public void setLookUp(boolean lookUp) {
        this.lookUp = lookUp;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }

    public ListFilterParameter getListFilterParameter() {
        return listFilterParameter;
    }
}

// Stand-in for the platform (not the real platform): view of a list form.
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;

public interface IListView extends IFormView {

    // Reloads the rows with the current filters.
    void refresh();

    // The ticked rows, in selection order.
    ListSelectedRowCollection getSelectedRows();

    // The focused row, or null when no row is selected.
    ListSelectedRow getCurrentSelectedRowInfo();
}

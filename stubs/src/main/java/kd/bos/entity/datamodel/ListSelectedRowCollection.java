// Stand-in for the platform (not the real platform): the selected rows of a list, in selection order.
package kd.bos.entity.datamodel;

import java.util.ArrayList;

public class ListSelectedRowCollection extends ArrayList<ListSelectedRow> {
}

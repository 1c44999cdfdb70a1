/*
 * Adds a hyperlinked record-id column, with a localized caption, to the list's columns before they
 * are created. It is inserted at index 1, just after the first column.
 */
package kd.bos.ctcompare.plugin;

import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.list.IListColumn;
import kd.bos.list.ListColumn;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class CtCpReTryListPlugin extends AbstractListPlugin {
    private static Log log = LogFactory.getLog(CtCpReTryListPlugin.class);

    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        List<IListColumn> columns = args.getListColumns();
        String caption = ResManager.loadKDString("任务内码",
                "CtCpTaskListPlugin_1", "bos-ctcompare-formplugin", new Object[0]);
        ListColumn idColumn = createListColumn("id", caption, 0);
        columns.add(1, idColumn);
    }

    /**
     * Builds a left-aligned hyperlink column bound to the same field through its key, list field
     * key and field name. The sequence comes from colIndex, and the visible flag 63 is passed as
     * is.
     */
    private ListColumn createListColumn(String key, String caption, int colIndex) {
        ListColumn col = new ListColumn();
        col.setCaption(new LocaleString(caption));
        col.setKey(key);
        col.setListFieldKey(key);
        col.setFieldName(key);
        col.setSeq(colIndex);
        col.setVisible(63);
        col.setTextAlign("left");
        col.setHyperlink(true);
        return col;
    }

}

/*
 * Before the list builds its columns, adds a hyperlinked column showing the record id, with a
 * localized caption.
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

public class CtCpMonitorTaskListPlugin extends AbstractListPlugin {
    private static Log log = LogFactory.getLog(CtCpMonitorTaskListPlugin.class);

    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        List<IListColumn> columns = args.getListColumns();
        String caption = ResManager.loadKDString("任务内码",
                "CtCpTaskListPlugin_1", "bos-ctcompare-formplugin", new Object[0]);
        ListColumn idColumn = createListColumn("id", caption, 0);
        // Index 1 places the new column right after the first existing column; its seq is still
        // set to 0.
        columns.add(1, idColumn);
    }

    /**
     * Key, list field key and field name all use the same key, so the column both reads and shows
     * that one field. It is left-aligned and rendered as a hyperlink.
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

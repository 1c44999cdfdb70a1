// Stand-in for the platform (not the real platform): the list form's view, opened by the stand-in's form host.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.list.QueryBuilder;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.IListColumn;
import kd.bos.list.IListView;
import kd.bos.list.ListColumn;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.standin.FormView;

/**
 * A list of the ListShowParameter's entity (billFormId): its list plug-ins are the entity
 * metadata's "listPlugins" (none for a lookup picker), its toolbar items and operations those of
 * the same metadata. Loading the rows fires setFilter, beforeCreateListDataProvider,
 * beforeCreateListColumns (first load only), then the provider's getRealCount and getData.
 */
public class ListView extends FormView implements IListView {

    private ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    private ListSelectedRow currentSelectedRowInfo;
    private List<IListColumn> columns;
    private DynamicObjectCollection rows = new DynamicObjectCollection();

    public ListView(FormShowParameter param, FormView parent) {
        super(param, parent);
    }

    @Override
    protected void fireOpen() {
        buildControls();
        addPlugins(((ListShowParameter) param).isLookUp() ? null : meta.get("listPlugins"));
        // The list's toolbar (toolbarap) reaches every list plug-in.
        listPlugins().forEach(p -> p.addItemClickListeners("toolbarap"));
        EventObject e = new EventObject(this);
        plugins.forEach(p -> p.registerListener(e));
        plugins.forEach(p -> p.beforeBindData(e));
        refresh();
        plugins.forEach(p -> p.afterBindData(e));
    }

    /** Loads the rows again with the list's filters. */
    @Override
    public void refresh() {
        SetFilterEvent filter = new SetFilterEvent(this);
        filter.getQFilters().addAll(((ListShowParameter) param).getListFilterParameter().getQFilters());
        listPlugins().forEach(p -> p.setFilter(filter));
        BeforeCreateListDataProviderArgs args = new BeforeCreateListDataProviderArgs(this);
        listPlugins().forEach(p -> p.beforeCreateListDataProvider(args));
        ListDataProvider provider = args.getListDataProvider() == null ? new ListDataProvider() : args.getListDataProvider();
        QueryBuilder query = new QueryBuilder();
        query.setEntityType(entityType);
        query.setFilters(filter.getQFilters().toArray(new QFilter[0]));
        provider.setQueryBuilder(query);
        if (columns == null) {
            columns = new ArrayList<>();
            for (Object o : list(meta.get("fields"))) {
                ListColumn col = new ListColumn();
                col.setKey((String) map(o).get("key"));
                col.setListFieldKey(col.getKey());
                col.setFieldName(col.getKey());
                col.setCaption(new LocaleString((String) map(o).get("name")));
                columns.add(col);
            }
            BeforeCreateListColumnsArgs colArgs = new BeforeCreateListColumnsArgs(this, columns);
            listPlugins().forEach(p -> p.beforeCreateListColumns(colArgs));
        }
        rows = provider.getData(0, provider.getRealCount());
    }

    /**
     * An operation of the entity's "operations" on the selected rows: its service plug-ins, then
     * for type delete the deletion and a refresh.
     */
    @Override
    protected void runOperation(String key, String type, Map<String, Object> op) {
        String entity = ((ListShowParameter) param).getBillFormId();
        QFilter[] selected = {new QFilter("id", "in", selectedRows.stream().map(ListSelectedRow::getPrimaryKeyValue).toArray())};
        beginTransaction(key, op, BusinessDataServiceHelper.load(entity, "id", selected));
        if ("delete".equals(type)) {
            DeleteServiceHelper.delete(entity, selected);
            refresh();
        }
    }

    // ---- driver calls

    /** The user ticks the rows of these primary keys (the first is the focused row). */
    public void selectRows(Object... pks) {
        selectedRows = new ListSelectedRowCollection();
        for (Object pk : pks) {
            selectedRows.add(new ListSelectedRow(pk));
        }
        currentSelectedRowInfo = selectedRows.isEmpty() ? null : selectedRows.get(0);
    }

    /** The user clicks a hyperlink cell: billListHyperLinkClick, then unless cancelled the row's bill opens. */
    public void clickHyperlink(int rowIndex, String fieldName) {
        DynamicObject row = rows.get(rowIndex);
        HyperLinkClickArgs args = new HyperLinkClickArgs(new BillListHyperLinkClickEvent(this, fieldName, row, new ListSelectedRow(row.getPkValue())));
        listPlugins().forEach(p -> p.billListHyperLinkClick(args));
        if (!args.isCancel()) {
            BillShowParameter bill = new BillShowParameter();
            bill.setFormId(((ListShowParameter) param).getBillFormId());
            bill.setPkId(row.getPkValue());
            showForm(bill);
        }
    }

    // ---- what the list shows

    public DynamicObjectCollection getRows() {
        return rows;
    }

    public List<IListColumn> getColumns() {
        return columns;
    }

    @Override
    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    @Override
    public ListSelectedRow getCurrentSelectedRowInfo() {
        return currentSelectedRowInfo;
    }

    private List<AbstractListPlugin> listPlugins() {
        return plugins(AbstractListPlugin.class);
    }
}

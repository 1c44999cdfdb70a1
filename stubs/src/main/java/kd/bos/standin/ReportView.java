// Stand-in for the platform (not the real platform): the form host's view of a report form.
package kd.bos.standin;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntryType;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.report.ReportList;
import kd.bos.report.ReportShowParameter;
import kd.bos.report.events.CellStyleRule;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * A report form (metadata: header "fields" = the filter panel, an entry of the report list's key =
 * its columns, "dataPlugin" = the AbstractReportListDataPlugin, "queryOnOpen"). Opening fires
 * initDefaultQueryParam before beforeBindData; a query (on open, or ReportFilter.search with the
 * panel's values) runs verifyQuery, beforeQuery, the data plug-in's query, then fills the list's
 * rows (basedata columns loaded), packageData per row and setCellStyleRules.
 */
public class ReportView extends FormView {

    private ReportQueryParam queryParam;
    private final List<CellStyleRule> cellStyleRules = new ArrayList<>();

    ReportView(FormShowParameter param, FormView parent) {
        super(param, parent);
        ReportQueryParam given = ((ReportShowParameter) param).getQueryParam();
        queryParam = given == null ? new ReportQueryParam() : given;
    }

    @Override
    protected void beforeBind() {
        reportPlugins().forEach(p -> p.initDefaultQueryParam(queryParam));
    }

    @Override
    protected void fireOpen() {
        super.fireOpen();
        if (Boolean.TRUE.equals(meta.get("queryOnOpen"))) {
            query(queryParam);
        }
    }

    /** ReportFilter.search: a query with the filter panel's values (one item per header field). */
    public void search() {
        ReportQueryParam search = new ReportQueryParam();
        search.setCustomParam(queryParam.getCustomParam());
        for (IDataEntityProperty p : entityType.getProperties().values()) {
            search.getFilter().addFilterItem(p.getName(), model.getValue(p.getName()));
        }
        query(search);
    }

    private void query(ReportQueryParam param) {
        for (AbstractReportFormPlugin p : reportPlugins()) {
            if (!p.verifyQuery(param)) {
                return;
            }
        }
        reportPlugins().forEach(p -> p.beforeQuery(param));
        queryParam = param;
        DynamicObjectCollection rows = getRows();
        rows.clear();
        EntryType columns = entityType.getEntries().get(listKey());
        try (DataSet ds = ((AbstractReportListDataPlugin) newInstance((String) meta.get("dataPlugin"))).query(param, null)) {
            // A null data set (the data plug-in found nothing to query) shows no rows.
            List<String> labels = ds == null ? List.of() : ((StandinDb.Rows) ds).labels();
            for (Row r : ds == null ? List.<Row>of() : ds) {
                DynamicObject row = new DynamicObject(columns);
                for (int i = 0; i < labels.size(); i++) {
                    IDataEntityProperty p = columns.getProperties().get(labels.get(i).toLowerCase());
                    Object v = r.get(i);
                    row.set(p == null ? labels.get(i).toLowerCase() : p.getName(),
                            p instanceof BasedataProp b && v != null ? BusinessDataServiceHelper.loadSingle(v, b.getBaseEntityId()) : v);
                }
                rows.add(row);
            }
        } catch (Throwable e) {
            throw e instanceof RuntimeException re ? re : new IllegalStateException(e);
        }
        rows.forEach(row -> reportPlugins().forEach(p -> p.packageData(new PackageDataEvent(row))));
        cellStyleRules.clear();
        reportPlugins().forEach(p -> p.setCellStyleRules(cellStyleRules));
    }

    /** The user clicks the hyperlink cell of that column in that row of the report list. */
    public void clickHyperlink(String fieldName, int row) {
        if (!entityType.getEntries().get(listKey()).getProperties().containsKey(fieldName)) {
            throw new IllegalArgumentException("the report list has no column " + fieldName);
        }
        ReportList list = getControl(listKey());
        HyperLinkClickEvent evt = new HyperLinkClickEvent(list, fieldName, getRows().get(row));
        for (HyperLinkClickListener l : new ArrayList<>(list.getHyperClickListeners())) {
            l.hyperLinkClick(evt);
        }
    }

    /** The rows of the last query (the report list's entry in the model). */
    public DynamicObjectCollection getRows() {
        return model.getEntryEntity(listKey());
    }

    public List<CellStyleRule> getCellStyleRules() {
        return cellStyleRules;
    }

    private String listKey() {
        for (Object o : list(meta.get("controls"))) {
            if ("reportlist".equals(map(o).get("type"))) {
                return (String) map(o).get("key");
            }
        }
        return null;
    }

    private List<AbstractReportFormPlugin> reportPlugins() {
        return plugins(AbstractReportFormPlugin.class);
    }
}

/*
 * Runs a comparison-result report whose filters are source entity, comparison scheme, task and
 * status. When the form is opened with custom parameters, those parameters fill in the default
 * query filter and the filter model, and a flagged open also starts the search at once. The scheme
 * picker is limited to the chosen source entity, the source-entity picker is limited to keys from
 * the rule metadata, and changing the source entity clears the scheme. A query is only allowed for
 * a source entity that has schemes. Clicking an id opens the detail view, and status cells are
 * coloured per status.
 */
package kd.bos.ctcompare.plugin;

import java.util.EventObject;
import java.util.List;
import java.util.Set;

import kd.bos.ctcompare.enums.CtCpBillTaskStatus;
import kd.bos.ctcompare.servicehelper.CpRuleMetaServiceHelper;
import kd.bos.ctcompare.utils.CtCpFormPluginHelper;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.report.FilterItemInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;
import kd.bos.report.ReportList;
import kd.bos.report.events.CellStyleRule;
import kd.bos.report.filter.ReportFilter;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * One instance serves as both the hyperlink listener and the F7 listener; registerListener wires
 * them to their controls.
 */
public class CtCpRstPlugin extends AbstractReportFormPlugin implements HyperLinkClickListener, BeforeF7SelectListener {

    private static final String KEY_SENTITYFILTER = "sentityfilter";
    private static final String KEY_CPSCHEMEFILTER = "cpschemefilter";
    private static final String KEY_TASKFILTER = "taskfilter";
    private static final String KEY_STATUSFILTER = "statusfilter";

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        ReportList reportlistap = this.getView().getControl("reportlistap");
        // The method reference sends every hyperlink click in the report list to hyperLinkClick,
        // which then filters by column.
        reportlistap.addHyperClickListener(this::hyperLinkClick);

        // Both basedata fields share this plugin as their F7 listener, and beforeF7Select tells
        // them apart by property name.
        BasedataEdit cpScheme = this.getView().getControl(KEY_CPSCHEMEFILTER);
        if (cpScheme != null) {
            cpScheme.addBeforeF7SelectListener(this);
        }
        BasedataEdit sEntityBaseData = this.getView().getControl(KEY_SENTITYFILTER);
        if (sEntityBaseData != null) {
            sEntityBaseData.addBeforeF7SelectListener(this);
        }
    }

    @Override
    public void initDefaultQueryParam(ReportQueryParam queryParam) {
        super.initDefaultQueryParam(queryParam);
        // Items added to this list become the initial query filter. The same values are also
        // written to the model so the filter panel shows what the query uses.
        List<FilterItemInfo> filterItems = queryParam.getFilter().getFilterItems();

        // 从任务列表跳转，设置源单、对比方案、任务
        if ( getView().getFormShowParameter().getCustomParams().containsKey("ctcp_sentitykey")){
            String sEntityKey = String.valueOf(getView().getFormShowParameter().getCustomParams().get("ctcp_sentitykey"));
            // getEntityObject returns null when no entity has this number, so the filter item then
            // holds null and verifyQuery rejects the search.
            DynamicObject sEntityObject = getEntityObject(sEntityKey);
            FilterItemInfo senTityFilter = new FilterItemInfo();
            senTityFilter.setPropName(KEY_SENTITYFILTER);
            senTityFilter.setValue(sEntityObject);
            filterItems.add(senTityFilter);
            getModel().setValue(KEY_SENTITYFILTER,sEntityObject);
        }
        if ( getView().getFormShowParameter().getCustomParams().containsKey("ctcp_schemeId")){
            String ctcpSchemeId = String.valueOf(getView().getFormShowParameter().getCustomParams().get("ctcp_schemeId"));
            DynamicObject schemeDynamicObject = getScheme(ctcpSchemeId);
            FilterItemInfo cpSchemeFilter = new FilterItemInfo();
            cpSchemeFilter.setPropName(KEY_CPSCHEMEFILTER);
            cpSchemeFilter.setValue(schemeDynamicObject);
            filterItems.add(cpSchemeFilter);
            getModel().setValue(KEY_CPSCHEMEFILTER,schemeDynamicObject);
        }
        if ( getView().getFormShowParameter().getCustomParams().containsKey("ctcp_taskId")){
            // The parameter is turned into text before parsing, so a numeric string or a Number
            // both work, while non-numeric text throws NumberFormatException.
            Long taskId = Long.valueOf(String.valueOf(getView().getFormShowParameter().getCustomParams().get("ctcp_taskId")));
            FilterItemInfo taskFilter = new FilterItemInfo();
            taskFilter.setPropName(KEY_TASKFILTER);
            taskFilter.setValue(taskId);
            filterItems.add(taskFilter);
            getModel().setValue(KEY_TASKFILTER,taskId);
        }
        // 状态默认过滤为F和N
        FilterItemInfo statusFilter = new FilterItemInfo();
        statusFilter.setPropName(KEY_STATUSFILTER);

        StringBuilder statusBuilder = new StringBuilder();
        // Enum names are joined with a comma, giving the single value "F,N" rather than two filter
        // items.
        statusBuilder.append(CtCpBillTaskStatus.F.name()).append(",").append(CtCpBillTaskStatus.N.name());
        statusFilter.setValue(statusBuilder.toString());
        filterItems.add(statusFilter);
    }


    @Override
    public void beforeF7Select(BeforeF7SelectEvent e) {
        String prop = e.getProperty().getName();
        // A scheme can only be picked after a source entity. Without one the selection is
        // cancelled with an error; with one, schemes are narrowed to those whose sentitykey equals
        // the entity's number.
        if (StringUtils.equals(prop, KEY_CPSCHEMEFILTER)){
            Object sBill = this.getModel().getValue(KEY_SENTITYFILTER);
            if (sBill == null) {
                String errMsg = ResManager.loadKDString("请先选择源单。", "CtCpRstPlugin_2",
                        "bos-ctcompare-formplugin", new Object[0]);
                this.getView().showErrorNotification(errMsg);
                e.setCancel(true);
                return;
            }
            String sEntityKey = ((DynamicObject)sBill).getString("number");
            e.getCustomQFilters().add(new QFilter("sentitykey", "=", sEntityKey));
        } else if (StringUtils.equals(prop, KEY_SENTITYFILTER)){
            // Only entities whose number appears in the rule metadata's source-entity keys can be
            // picked.
            Set<String> sEntityKeys = CpRuleMetaServiceHelper.getAllSEntityKeys();
            e.getCustomQFilters().add(new QFilter("number", "in", sEntityKeys));
        }
    }

    /**
     * Looks up an entity object by number through the cache and returns null when none matches.
     */
    private DynamicObject getEntityObject(String number){
        QFilter filter = new QFilter("number", "=", number);
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingleFromCache("bos_entityobject", new QFilter[] { filter });
        if (dynamicObject != null) {
            return dynamicObject;
        }
        return null;
    }

    /**
     * Looks up a comparison rule by id through the cache, and returns null when none matches.
     */
    private DynamicObject getScheme(String id){
        QFilter filter = new QFilter("id", "=", id);
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingleFromCache("bos_ctcompare_rule", new QFilter[] { filter });
        if (dynamicObject != null) {
            return dynamicObject;
        }
        return null;
    }


    /**
     * 点击id打开明细
     */
    @Override
    public void hyperLinkClick(HyperLinkClickEvent hyperLinkClickEvent) {
        // Only the id column opens details. The row's id and its cpschemeid object are both passed
        // so showDetail knows which record and scheme to use.
        if ("id".equals(hyperLinkClickEvent.getFieldName())) {
            DynamicObject rowData = hyperLinkClickEvent.getRowData();
            Long id = rowData.getLong("id");
            DynamicObject schemeDym = rowData.getDynamicObject("cpschemeid");
            CtCpFormPluginHelper.showDetail(id,schemeDym,this.getView());
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String key = e.getProperty().getName();
        if (KEY_SENTITYFILTER.equalsIgnoreCase(key)) {
            // A scheme chosen for the previous source entity would break the sentitykey
            // restriction used in beforeF7Select, so it is cleared whenever the source changes.
            this.getModel().setValue(KEY_CPSCHEMEFILTER, null);
        }
    }

    @Override
    public boolean verifyQuery(ReportQueryParam queryParam) {
        super.verifyQuery(queryParam);
        List<FilterItemInfo> filterItems = queryParam.getFilter().getFilterItems();
        DynamicObject sBill = null;
        // Only the source-entity item matters here; if that key appears more than once, the last
        // one wins.
        for (FilterItemInfo info : filterItems) {
            String propName = info.getPropName();
            switch (propName) {
                case KEY_SENTITYFILTER:
                    sBill = ((DynamicObject) info.getValue());
                    break;
            }
        }

        // Returning false stops the query, and the notification tells the user why.
        if (sBill == null) {
            String errMsg = ResManager.loadKDString("请选择“源单”。", "CtCpRstPlugin_0",
                    "bos-ctcompare-formplugin", new Object[0]);
            this.getView().showErrorNotification(errMsg);
            return false;
        }
        // The check uses the entity's number, the same key used to filter schemes in
        // beforeF7Select.
        if (!CpRuleMetaServiceHelper.hasCpSchemes(sBill.getString("number"))) {
            String errMsg = ResManager.loadKDString("选择的源单没有配置对比方案，没有对比结果。", "CtCpRstPlugin_1", "bos-ctcompare-formplugin", new Object[0]);
            this.getView().showErrorNotification(errMsg);
            return false;
        }
        return true;
    }
    
    

    /**
     * Repeats the model writes of initDefaultQueryParam without touching filter items, and also
     * writes the "F,N" status value to the model, which initDefaultQueryParam puts only into the
     * filter.
     */
    private void setFilterModel(){
        if ( getView().getFormShowParameter().getCustomParams().containsKey("ctcp_sentitykey")){
            String sEntityKey = String.valueOf(getView().getFormShowParameter().getCustomParams().get("ctcp_sentitykey"));
            DynamicObject sEntityObject = getEntityObject(sEntityKey);
            getModel().setValue(KEY_SENTITYFILTER,sEntityObject);
        }
        if ( getView().getFormShowParameter().getCustomParams().containsKey("ctcp_schemeId")){
            String ctcpSchemeId = String.valueOf(getView().getFormShowParameter().getCustomParams().get("ctcp_schemeId"));
            DynamicObject schemeDynamicObject = getScheme(ctcpSchemeId);
            getModel().setValue(KEY_CPSCHEMEFILTER,schemeDynamicObject);
        }
        if ( getView().getFormShowParameter().getCustomParams().containsKey("ctcp_taskId")){
            Long taskId = Long.valueOf(String.valueOf(getView().getFormShowParameter().getCustomParams().get("ctcp_taskId")));
            getModel().setValue(KEY_TASKFILTER,taskId);
        }
        StringBuilder statusBuilder = new StringBuilder();
        statusBuilder.append(CtCpBillTaskStatus.F.name()).append(",").append(CtCpBillTaskStatus.N.name());
        getModel().setValue(KEY_STATUSFILTER,statusBuilder.toString());
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // Boolean.TRUE.equals matches only a real Boolean true, so a parameter holding the string
        // "true" does not trigger the automatic search.
        if ( getView().getFormShowParameter().getCustomParams().containsKey("ctcp_fromTask")
            && Boolean.TRUE.equals(getView().getFormShowParameter().getCustomParams().get("ctcp_fromTask"))){
            // The model must be filled before search so the search runs with the values passed in.
            setFilterModel();
            ReportFilter reportFilter = getView().getControl("reportfilterap");
            reportFilter.search();
        }
    }

    @Override
    public void setCellStyleRules(List<CellStyleRule> cellStyleRules) {
        // Adds one rule per status constant. For constant S the condition is status = 'S' with
        // colour #00AA48, so each status value gets its own text colour.
        for (CtCpBillTaskStatus status : CtCpBillTaskStatus.values()) {
            CellStyleRule cellStyleRule = new CellStyleRule();
            cellStyleRule.setFieldKey("status");
            cellStyleRule.setForeColor(getColor(status.name()));
            cellStyleRule.setDegree(100);
            cellStyleRule.setCondition("status = '" + status.name() + "'");
            cellStyleRules.add(cellStyleRule);
        }
    }

    /**
     * Maps the status names N, S, F and A to hex colours. Any other name gets an empty string, so
     * its rule carries no colour.
     */
    private String getColor(String value) {
        if (CtCpBillTaskStatus.N.name().equals(value)) {
            return "#FFB61A";
        } else if (CtCpBillTaskStatus.S.name().equals(value)) {
            return "#00AA48";
        } else if (CtCpBillTaskStatus.F.name().equals(value)) {
            return "#FF4242";
        } else if (CtCpBillTaskStatus.A.name().equals(value)) {
            return "#2971EB";
        }
        return "";
    }
}

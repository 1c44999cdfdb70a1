/*
 * Lists the per-bill comparison records of one comparison task and opens a detail view for a
 * chosen row. The list is filtered by task id and served by a custom data provider. Before every
 * fetch and count, that provider reroutes its entity type to the source entity's database and to
 * the scheme's task table. The detail view receives the same route key and table names from the
 * scheme metadata, so the list and the detail form read the same table.
 */
package kd.bos.ctcompare.plugin;

import kd.bos.bill.OperationStatus;
import kd.bos.ctcompare.common.CtCpBillTaskFormConst;
import kd.bos.ctcompare.common.CtCpTaskFormConst;
import kd.bos.ctcompare.metadata.CtCpRuleMetadata;
import kd.bos.ctcompare.servicehelper.CpRuleMetaServiceHelper;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.IListView;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;

/**
 * 源单据转目标单据任务记录表
 **/
public class CtCpBillTaskListPlugin extends AbstractListPlugin {

    private static final Log LOG = LogFactory.getLog(CtCpBillTaskListPlugin.class);

    /**
     * Action id of a closed dialog after which the list is reloaded.
     */
    private static final String OPKEY_CLEARLOG = "clearlog";

    /**
     * Toolbar item that opens the detail view of the selected row.
     */
    private static final String KEY_BTN_LOOKDETAIL = "lookdetail";

    /**
     * Provider created in beforeCreateListDataProvider and handed to the list; it holds the scheme
     * id used to reroute every query.
     */
    private CtCpBillTaskListDataProvider listDataProvider;

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs e) {
        super.afterDoOperation(e);
    }

    /**
     * Reloads the list only when the closing form carried the clear-log action id, so the list
     * reflects what was done there.
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        if (StringUtils.equals(closedCallBackEvent.getActionId(), OPKEY_CLEARLOG)) {
            ((IListView) this.getView()).refresh();
        }

    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        if (StringUtils.equals(evt.getItemKey(), KEY_BTN_LOOKDETAIL)) {
            showDetail();
        }
    }

    /**
     * Restricts the list to the records of one task. The task id custom parameter must be present
     * and numeric: a missing value becomes the text null and fails in Long.valueOf.
     */
    @Override
    public void setFilter(SetFilterEvent e) {
        //设置list默认的过滤条件
        Long taskId = Long.valueOf(String.valueOf(this.getView().getFormShowParameter().getCustomParams().get(CtCpTaskFormConst.KEY_CUS_CTCPTASKID)));
        QFilter qFilter = new QFilter(CtCpBillTaskFormConst.key_cpTaskId, "=", taskId);
        e.getQFilters().add(qFilter);
    }

    @Override
    public void filterContainerSearchClick(FilterContainerSearchClickArgs args) {
        super.filterContainerSearchClick(args);
    }

    /**
     * Replaces the default provider so queries can be redirected per scheme; the scheme id comes
     * from the same custom parameters as the task id.
     */
    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        // 需要根据对比schemeId，计算对应的实体类型
        listDataProvider = new CtCpBillTaskListDataProvider();
        String schemeId = String.valueOf(this.getView().getFormShowParameter().getCustomParams().get(CtCpTaskFormConst.KEY_CUS_CTCPSCHEMEID));
        if (StringUtils.isNotBlank(schemeId)) {
            listDataProvider.setCpSchemeId(schemeId);
        }

        args.setListDataProvider(listDataProvider);
    }

    /**
     * List provider whose entity type is swapped, before each query, for a copy routed to the
     * scheme's source database and task table.
     */
    static class CtCpBillTaskListDataProvider extends ListDataProvider {
        private String cpSchemeId;
        private String cpTaskId;

        public String getCpSchemeId() {
            return cpSchemeId;
        }

        public void setCpSchemeId(String cpSchemeId) {
            this.cpSchemeId = cpSchemeId;
        }

        public String getCpTaskId() {
            return cpTaskId;
        }

        public void setCpTaskId(String cpTaskId) {
            this.cpTaskId = cpTaskId;
        }

        /**
         * Reroutes first so that rows start to end come from the scheme's task table and not from
         * the list's own entity.
         */
        @Override
        public DynamicObjectCollection getData(int start, int end) {
            changeDBRoute();
            return super.getData(start, end);
        }

        /**
         * Counts are rerouted too, so paging totals match the rows that getData returns.
         */
        @Override
        public int getRealCount() {
            changeDBRoute();
            return super.getRealCount();
        }

        @Override
        public int getMaxCount() {
            changeDBRoute();
            return super.getMaxCount();
        }

        /**
         * Reloads the scheme metadata on every call and looks up the source entity's route key. It
         * then installs, on both the query builder and this provider, a clone of the query
         * builder's entity type that carries that route key and the task table name as its alias.
         */
        private void changeDBRoute() {
            CtCpRuleMetadata ctCpRuleMetadata = CpRuleMetaServiceHelper.loadMeta(cpSchemeId, false);
            MainEntityType entityType = EntityMetadataCache.getDataEntityType(ctCpRuleMetadata.getRuleElement().getsEntityKey());
            try {
                MainEntityType cloneMainType = (MainEntityType) getQueryBuilder().getEntityType().clone();
                cloneMainType.setDBRouteKey(entityType.getDBRouteKey());
                cloneMainType.setAlias(ctCpRuleMetadata.getRuleElement().getCtCpSchemaConfig().getBillCpTaskTb());
                getQueryBuilder().setEntityType(cloneMainType);
                this.setEntityType(cloneMainType);
            } catch (CloneNotSupportedException exp) {
            }
        }
    }

    /**
     * Opens the detail form for the selected row in a new main tab in view mode, or shows a tip
     * when no row is selected.
     */
    private void showDetail() {
        IListView view = (IListView) this.getView();
        if (view.getCurrentSelectedRowInfo() == null) {
            this.getView().showTipNotification(ResManager.loadKDString("请先选择记录。", "CtCpBillTaskListPlugin_0", "bos-ctcompare-formplugin", new Object[0]));
        } else {
            Object id = view.getCurrentSelectedRowInfo().getPrimaryKeyValue();
            FormShowParameter showParameter = new FormShowParameter();
            String caption = ResManager.loadKDString("对比详情", "CtCpBillTaskListPlugin_1", "bos-ctcompare-formplugin", new Object[0]);
            showParameter.setCaption(caption);
            showParameter.setFormId("bos_ctcompare_billtask");
            showParameter.setStatus(OperationStatus.VIEW);
            showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);

            // Loads the same scheme metadata as the provider, so the detail form gets the route
            // key and both table names it needs to find the record and its batch.
            String schemeId = String.valueOf(this.getView().getFormShowParameter().getCustomParams().get(CtCpTaskFormConst.KEY_CUS_CTCPSCHEMEID));
            CtCpRuleMetadata ctCpRuleMetadata = CpRuleMetaServiceHelper.loadMeta(schemeId, false);
            MainEntityType entityType = EntityMetadataCache.getDataEntityType(ctCpRuleMetadata.getRuleElement().getsEntityKey());

            showParameter.getCustomParams().put(CtCpBillTaskFormConst.KEY_CUS_CTCPBILLTASKID, id);
            showParameter.getCustomParams().put(CtCpBillTaskFormConst.KEY_CUS_CTCPBILLTASKROUTEKEY, entityType.getDBRouteKey());
            showParameter.getCustomParams().put(CtCpBillTaskFormConst.KEY_CUS_CTCPBILLTASKTABLE, ctCpRuleMetadata.getRuleElement().getCtCpSchemaConfig().getBillCpTaskTb());
            showParameter.getCustomParams().put(CtCpBillTaskFormConst.KEY_CUS_CTCPBILLBATCHTASKTABLE, ctCpRuleMetadata.getRuleElement().getCtCpSchemaConfig().getCpTaskBatchTb());
            this.getView().showForm(showParameter);
        }
    }
}

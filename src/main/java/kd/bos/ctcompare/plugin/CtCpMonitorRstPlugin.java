/*
 * Report form plugin for monitor results, where each row holds one source bill checked under a
 * compare scheme. packageData puts the link labels into every row, and beforeQuery passes the
 * opener's custom params on to the query. hyperLinkClick picks an action by the clicked field. The
 * show-log link opens the log query report, filtered to the row's bill and to a time window read
 * from the parent page cache. The retry link pushes the bill again through the scheme's sync rule,
 * and on success marks the bill's task retry status S. setCellStyleRules colours the status column
 * by task status.
 */
package kd.bos.ctcompare.plugin;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.ctcompare.cptable.CtCpTableUtils;
import kd.bos.ctcompare.enums.CtCpBillReTryStatus;
import kd.bos.ctcompare.enums.CtCpBillTaskStatus;
import kd.bos.ctcompare.metadata.CtCpRuleMetadata;
import kd.bos.ctcompare.retry.CtCpRetryServiceHelper;
import kd.bos.ctcompare.service.task.CtCpBillTaskService;
import kd.bos.ctcompare.servicehelper.CpRuleMetaServiceHelper;
import kd.bos.ctcompare.utils.CtCpFormPluginHelper;
import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ctbotp.constants.SourceOperateEnum;
import kd.bos.entity.ctbotp.constants.SyncTypeEnum;
import kd.bos.entity.ctbotp.runtime.CtConvertOperationResult;
import kd.bos.entity.ctbotp.runtime.CtPushArgs;
import kd.bos.entity.ctbotp.sync.SyncLog;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.filter.CompareTypeEnum;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.orm.query.QFilter;
import kd.bos.report.ReportList;
import kd.bos.report.ReportShowParameter;
import kd.bos.report.events.CellStyleRule;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.bos.service.KDDateUtils;
import kd.bos.servicehelper.CtConvertServiceHelper;
import kd.bos.servicehelper.CtSyncLogServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.CollectionUtils;

/**
 * 监控结果报表插件
 */
public class CtCpMonitorRstPlugin extends AbstractReportFormPlugin implements HyperLinkClickListener {
    private static final String MONITOR_OPERATION_SHOWLOG = "monitor_operation_showlog";
    private static final String MONITOR_OPERATION_RETRY = "monitor_operation_retry";
    private static final String BOS_CTLOG_QUERY = "bos_ctlog_query";
    private static final String BOS_ENTITY_OBJECT = "bos_entityobject";
    private static final String REPORTLISTAP = "reportlistap";
    private static final String BOS_CTLOG_REGISTER = "bos_ctlog_register";
    /**
     * These four texts are loaded once per plugin instance. The two link labels are written into
     * row fields by packageData, and the retry results are shown as notifications.
     */
    private final String OPERATE_SHOW_LOG_STR = ResManager.loadKDString("查看日志", "CTCpExecuteKeyboardPlugin_0", "bos-ctcompare-formplugin", new Object[0]);
    private final String OPERATE_RETRY_STR = ResManager.loadKDString("重试", "CTCpExecuteKeyboardPlugin_1", "bos-ctcompare-formplugin", new Object[0]);
    private final String RETRY_SUCCESS = ResManager.loadKDString("重试成功", "CTCpExecuteKeyboardPlugin_2", "bos-ctcompare-formplugin", new Object[0]);
    private final String RETRY_ERROR = ResManager.loadKDString("重试失败", "CTCpExecuteKeyboardPlugin_3", "bos-ctcompare-formplugin", new Object[0]);

    /**
     * Keys into the parent view's page cache. hyperLinkClick reads the last update time and the
     * query period in days from them, so the parent page must have stored both before any link
     * here is clicked.
     */
    private static final String CACHE_KEY_UPDATE_TIME = "CACHE_KEY_UPDATE_TIME";
    private static final String CACHE_KEY_NEAR_DAYS = "CACHE_KEY_NEAR_DAYS";
    private static final String SBILLNO = "sbillno";

    @Override
    public void registerListener(EventObject e) {
        // Without this listener, clicks on the report list's hyperlink cells never reach
        // hyperLinkClick.
        ReportList reportList = this.getControl(REPORTLISTAP);
        reportList.addHyperClickListener(this);
    }

    @Override
    public void packageData(PackageDataEvent packageDataEvent) {
        // Every row gets the same fixed label in both operation columns; that stored value is the
        // text the link cell shows.
        DynamicObject rowData = packageDataEvent.getRowData();
        rowData.set(MONITOR_OPERATION_RETRY, OPERATE_RETRY_STR);
        rowData.set(MONITOR_OPERATION_SHOWLOG, OPERATE_SHOW_LOG_STR);
    }

    public void beforeQuery(ReportQueryParam queryParam) {
        // The custom params the opener placed on this form's show parameter become the query's
        // custom params, so the data query sees whatever the opener passed in.
        queryParam.setCustomParam(this.getView().getFormShowParameter().getCustomParams());
    }

    @Override
    public void hyperLinkClick(HyperLinkClickEvent evt) {
        String fieldName = evt.getFieldName();
        DynamicObject rowData = evt.getRowData();
        String sentitykey = rowData.getString("sentitykey");
        String taccountid = rowData.getString("taccountid");
        String ttenantid = rowData.getString("ttenantid");
        String tentitykey = rowData.getString("tentitykey");
        Long sBillPk = rowData.getLong("sbillid");
        Object sBillNo = rowData.get(SBILLNO);
        String cpschemeid = rowData.getString("cpschemeid.id");

        // The scheme's rule metadata and its sync rule id are loaded before the switch, so every
        // link click needs a loadable scheme. Only the retry branch uses syncRule; the show-log
        // branch uses neither value, and the bill-number branch only needs the scheme to load.
        CtCpRuleMetadata ctCpRuleMetadata = CpRuleMetaServiceHelper.loadMeta(cpschemeid, false);
        String syncRule = ctCpRuleMetadata.getRuleElement().getCtCpAutoCpsConfig().getSyncRule();

        //上一页面更新时间、查询周期
        IFormView parentView = this.getView().getParentView();
        IPageCache parentViewCache = parentView.getPageCache();
        String updateTime = parentViewCache.get(CACHE_KEY_UPDATE_TIME);
        // The window ends at the parent's update time and starts nearDays earlier; with nearDays 7
        // it covers the 7 days up to the update time. A missing near-days entry makes parseInt
        // throw before any branch runs.
        int nearDays = Integer.parseInt(parentViewCache.get(CACHE_KEY_NEAR_DAYS));
        Date endDate = KDDateUtils.parseDateTime(updateTime);
        Date startDate = KDDateUtils.addDays(endDate, -nearDays);

        switch (fieldName) {
            case MONITOR_OPERATION_SHOWLOG:
                // The log query report opens in a new main tab, with its filter filled in ahead of
                // time rather than entered by the user.
                ReportShowParameter showParameter = new ReportShowParameter();
                showParameter.setFormId(BOS_CTLOG_QUERY);
                showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);

                ReportQueryParam reportQueryParam = new ReportQueryParam();
                FilterInfo filterInfo = new FilterInfo();

                //这里拼参数
                DynamicObjectCollection entityObjects = filterInfoGenerate(BOS_ENTITY_OBJECT, new QFilter[]{new QFilter("number", "=", sentitykey)});
                // The bill filter gets the first entity-object row whose number equals the source
                // entity key, or null when no row matches.
                filterInfo.addFilterItem("bill", CollectionUtils.isNotEmpty(entityObjects) ? entityObjects.get(0) : null);
                filterInfo.addFilterItem("billnoarg", sBillNo);
                filterInfo.addFilterItem("billidarg", sBillPk);
                // The log-type filter gets a collection of at most one enabled log register row
                // numbered ctbotp.
                filterInfo.addFilterItem("logtypearg", filterInfoGenerate(BOS_CTLOG_REGISTER, new QFilter[]{new QFilter("number", "=", "ctbotp"), new QFilter("enable", "=", "1")}));
                filterInfo.addFilterItem("queryStartTime", startDate);
                filterInfo.addFilterItem("queryEndTime", endDate);
                filterInfo.addFilterItem("querynumarg", "200", CompareTypeEnum.CHECKBOXEQUAL.getId());

                reportQueryParam.setFilter(filterInfo);
                showParameter.setQueryParam(reportQueryParam);
                this.getView().showForm(showParameter);
                break;

            case MONITOR_OPERATION_RETRY:
                // Without a sync rule there is nothing to push with, so an error notification is
                // shown and no push is made.
                if (ObjectUtils.isEmpty(syncRule)) {
                    this.getView().showErrorNotification(ResManager.loadKDString("找不到转换规则。", "CtCpMonitorRstPlugin_0", "bos-ctcompare-formplugin", new Object[0]));
                    return;
                }
                CtPushArgs args = new CtPushArgs();
                // The push is a forward sync from the source entity to the target entity, in the
                // target tenant and account. It is marked as a monitor retry, with
                // check-push-again and auto-try both on.
                args.setSyncType(SyncTypeEnum.FORWARD.getValue());
                args.setTargetEntityNumber(tentitykey);
                args.setSourceEntityNumber(sentitykey);
                args.settTenantCode(ttenantid);
                args.setCheckPushAgain(true);
                args.setSourceOperate(SourceOperateEnum.MONITORTRY.getValue());
                args.setRuleId(syncRule);
                args.settAccountId(taccountid);
                args.setAutoTry(true);
                // The push rows and the id list both hold the single source bill pk from the
                // clicked row.
                List<ListSelectedRow> billRows = new ArrayList<>();
                billRows.add(new ListSelectedRow(sBillPk));

                List<Long> ids = new ArrayList<>(16);
                ids.add(sBillPk);
                // The try user is set on args before copyAndSet combines args with the rows for
                // the push.
                this.setTryUser(ids, syncRule, args);
                CtPushArgs ctPushArgs = CtPushArgs.copyAndSet(args, billRows);
                CtConvertOperationResult ctConvertOperationResult = CtConvertServiceHelper.ctPush(ctPushArgs);
                List<Long> successIds = new ArrayList<>();
                Map<Long, String> failedMap = new HashMap<>();
                // collectRst splits the push result into the ids that succeeded and the failure
                // messages keyed by bill pk.
                CtCpRetryServiceHelper.collectRst(billRows, ctConvertOperationResult, failedMap, successIds);
                // Only on success is the source entity's compare task table updated, on its DB
                // route, setting retry status S for this rule id and the successful ids.
                if (CollectionUtils.isNotEmpty(successIds)) {
                    // 更新任务表重试状态
                    MainEntityType sourceEntityType = EntityMetadataCache.getDataEntityType(sentitykey);
                    CtCpBillTaskService.updateTryStatus(sourceEntityType.getDBRouteKey(), CtCpTableUtils.getCtCpTableName(sourceEntityType),
                            sourceEntityType.getName(), ctCpRuleMetadata.getRuleElement().getId(), successIds,
                            CtCpBillReTryStatus.S.name());
                    this.getView().showSuccessNotification(RETRY_SUCCESS);
                } else {
                    // On failure, the message shown is the one collectRst stored for this bill's
                    // pk.
                    this.getView().showErrorNotification(failedMap.get(sBillPk));
                }
                break;
            case SBILLNO:
                // The bill-number link opens the detail for this row's own id under its compare
                // scheme.
                Long id = rowData.getLong("id");
                DynamicObject schemeDym = rowData.getDynamicObject("cpschemeid");
                CtCpFormPluginHelper.showDetail(id, schemeDym, this.getView());
                break;
            default:
                break;
        }
    }

    /**
     * Sets the try user to the operator of the latest event-driven sync log for the same rule.
     * Logs are kept only when the rule matches, the operator is non-null and non-zero, and the
     * source operate is EVENT. They are then sorted by id descending, so among matching logs with
     * ids 10 and 12 the user from log 12 wins. When no log matches, args is left unchanged.
     */
    private void setTryUser(List<Long> ids, String syncRule, CtPushArgs args) {
        List<SyncLog> syncLogs = CtSyncLogServiceHelper.getSSyncLogsBySbillIds(ids);
        if (CollectionUtils.isNotEmpty(syncLogs)) {
            syncLogs = syncLogs.stream().filter((syncLog) -> syncLog.getRuleId().equals(syncRule) && syncLog.getOpUser() != null && syncLog.getOpUser() != 0 && SourceOperateEnum.EVENT.getValue().equals(syncLog.getSourceOperate())).collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(syncLogs)) {
                List<SyncLog> syncLogList = syncLogs.stream().sorted((o1, o2) ->
                                o2.getId().compareTo(o1.getId())).
                        collect(Collectors.toList());
                if (CollectionUtils.isNotEmpty(syncLogList)) {
                    args.setTryUser(syncLogList.get(0).getOpUser());
                }
            }
        }
    }

    /**
     * Adds one rule per task status value, on the status field, whose condition matches that
     * status name. Statuses that getColor does not map get an empty fore colour.
     */
    public void setCellStyleRules(List<CellStyleRule> cellStyleRules) {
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
     * Looks up the primary key of at most one record matching the filters, with no sort order. It
     * then loads that full record by id. The result is an empty collection when nothing matches,
     * otherwise a collection of one.
     */
    private DynamicObjectCollection filterInfoGenerate(String entityName, QFilter[] qFilters) {
        DynamicObjectCollection resultCollection = new DynamicObjectCollection();
        List<Object> idList = new ArrayList<>();
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(entityName);
        try (DataSet dataSet = QueryServiceHelper.queryDataSet("ctcpmonitor." + entityName,
                entityName,
                entityType.getPrimaryKey().getName(),
                qFilters,
                "",
                1)) {
            // Column 0 is the only selected field, the primary key.
            dataSet.forEach(data -> idList.add(data.get(0)));
        }
        if (CollectionUtils.isEmpty(idList)) {
            return resultCollection;
        }
        resultCollection.add(BusinessDataReader.loadSingle(idList.get(0), entityType));
        return resultCollection;
    }

    /**
     * Maps the N, S, F and A status names to fixed hex colour codes; any other value gives an
     * empty string.
     */
    private String getColor(String value) {
        if (CtCpBillTaskStatus.N.name().equals(value)) {
            return "#FFB61A";
        }
        if (CtCpBillTaskStatus.S.name().equals(value)) {
            return "#00AA48";
        }
        if (CtCpBillTaskStatus.F.name().equals(value)) {
            return "#FF4242";
        }
        if (CtCpBillTaskStatus.A.name().equals(value)) {
            return "#2971EB";
        }
        return "";
    }

}

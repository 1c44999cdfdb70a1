/*
 * Runs a monitoring dashboard form that lists the tenants of one monitor setting and their
 * bill-sync counts. On creation it stamps the refresh time and stores a one-day filter. It caches
 * the first monitor setting id, builds a tenant tree from the target tenants of the setting's
 * compare schemes, and fills bill cards plus an embedded report for the first tenant. Tenant
 * summary cards load in a later request: the card entry is hidden behind a loading panel, and an
 * async client callback named refreshTenantInfo triggers showMonitorTenantData. The page cache is
 * the shared state (setting id, current tenant node id, current source entity id, day filter,
 * update time), and later clicks on labels, tree nodes and card rows read it back to rebuild the
 * view.
 */
package kd.bos.ctcompare.plugin;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.ctcompare.entity.CtCpTanantInfo;
import kd.bos.ctcompare.entity.CtCpTanantInfoWithId;
import kd.bos.ctcompare.entity.monitor.CtCpBillSummaryArgs;
import kd.bos.ctcompare.entity.monitor.CtCpBillTaskSummary;
import kd.bos.ctcompare.entity.monitor.CtCpBillTaskTenantSummary;
import kd.bos.ctcompare.entity.monitor.CtCpBillTenantSummaryArgs;
import kd.bos.ctcompare.entity.monitor.CtCpMonitorBillCardEntryShowParam;
import kd.bos.ctcompare.entity.monitor.CtCpMonitorReportShowParam;
import kd.bos.ctcompare.entity.monitor.CtCpMonitorResult;
import kd.bos.ctcompare.entity.monitor.CtCpMonitorSetting;
import kd.bos.ctcompare.enums.CtCpBillTaskStatus;
import kd.bos.ctcompare.enums.CtCpMonitorTImeFilterType;
import kd.bos.ctcompare.monitor.CtCpMonitorServiceHelper;
import kd.bos.ctcompare.monitor.CtCpSummaryServiceHelper;
import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.events.ClientCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.report.ReportShowParameter;
import kd.bos.service.ctbotp.utils.CtTenantPathUtils;
import kd.bos.util.CollectionUtils;

import org.apache.commons.collections.MapUtils;

public class CTCpExecuteKeyboardPlugin extends AbstractFormPlugin implements TreeNodeClickListener, RowClickEventListener {
    /**
     * Keys of form controls and entry fields, used with getControl, addClickListeners, setVisible
     * and the model's createNewEntryRow and setValue calls below.
     */
    private static final String TENANT_CARD_ENTRY = "tenantcardentry";
    private static final String BILL_CARD_ENTRY = "billcardentry";
    private static final String TENANT_NAME = "tenantname";
    private static final String TENANT_SYNC_ERROR_NUM = "tenant_sync_error_num";
    private static final String TENANT_UNSYNC_NUM = "tenant_unsync_num";
    private static final String ENTITY_ID = "entityid";
    private static final String ENTITY_NAME = "entityname";
    private static final String BILL_SYNC_NUM = "bill_sync_num";
    private static final String BILL_SYNC_ERROR_NUM = "bill_sync_error_num";
    private static final String BILL_UNSYNC_NUM = "bill_unsync_num";
    private static final String SYNC_NUM = "sync_num";
    private static final String KEYBOARD_SETTING = "keyboard_setting";
    /**
     * Form id of the monitor setting bill that showMonitorSettingPage opens as a modal editor.
     */
    private static final String ENTITY_ID_MONITOR_SETTING = "bos_ctcp_keyboard_setting";
    /**
     * Entity whose records queryCtsyTenants loads by the ids taken from
     * CtCpMonitorResult.getTenant.
     */
    private static final String CTSY_TENANT = "ctsy_tenant";
    private static final String LABEL_REFRESH_TIME = "refresh_time";
    /**
     * 近1天
     */
    private static final String Label_NEAR_A_DAY = "near_a_day";
    /**
     * 前3天
     */
    private static final String Label_NEAR_THREE_DAY = "near_three_day";
    /**
     * 前1周
     */
    private static final String LABEL_NEAR_A_WEEK = "near_a_week";
    private static final String LABEL_UPDATE_TIME = "updatetime";
    /**
     * Page cache keys; the setting, tenant, entity and days keys are also reused as custom
     * parameter names in showReport, so the embedded report receives values under these same
     * strings.
     */
    private static final String CACHE_KEY_MONITOR_SETTING_ID = "CACHEKEY_MONITOR_SETTING_ID";
    private static final String CACHE_KEY_CURRENT_TENANT_ID = "CACHE_KEY_CURRENT_TENANT_ID";
    private static final String CACHE_KEY_CURRENT_S_ENTITY_ID = "CACHE_KEY_CURRENT_S_ENTITY_ID";
    private static final String CACHE_KEY_NEAR_DAYS = "CACHE_KEY_NEAR_DAYS";
    private static final String CACHE_KEY_UPDATE_TIME = "CACHE_KEY_UPDATE_TIME";
    /**
     * Container control in which showReport embeds the BOS_CTCP_MONITOR_BILLTASK report form.
     */
    private static final String BILLTASK_REPORT_FLEX = "billtask_report_flex";
    private static final String BOS_CTCP_MONITOR_BILLTASK = "bos_ctcp_monitor_billtask";
    private static final String BOS_CTCP_MONITOR_TENANTINFO = "bos_ctcp_monitor_tenantinfo";
    private static final String TREE_VIEW = "tenant_tree";
    /**
     * tree根节点id
     */
    private static final String TENANT_TREE_ROOT_NODE_ID = "0";

    /**
     * Text of the synthetic root node that initTreeView adds under an empty parent id; every
     * tenant node built in showMonitorBillData uses TENANT_TREE_ROOT_NODE_ID as its parent, and
     * initTreeView expands that same id.
     */
    private static final String TENANT_TREE_ROOT_NODE_NAME = "rootNode";



    @Override
    public void registerListener(EventObject e) {
        // The settings button, the refresh label and the three day-filter labels all go to click,
        // which tells them apart by control key.
        addClickListeners(KEYBOARD_SETTING);
        addClickListeners(LABEL_REFRESH_TIME);
        addClickListeners(Label_NEAR_A_DAY);
        addClickListeners(Label_NEAR_THREE_DAY);
        addClickListeners(LABEL_NEAR_A_WEEK);
        // Both card entries report row clicks to entryRowClick; refreshReport ignores any entry
        // other than the bill card entry, so clicks on tenant cards change nothing.
        CardEntry tenantCardEntryGrid = getControl(TENANT_CARD_ENTRY);
        tenantCardEntryGrid.addRowClickListener(this);
        CardEntry billCardEntryGrid = getControl(BILL_CARD_ENTRY);
        billCardEntryGrid.addRowClickListener(this);
        // Tree node clicks switch the tenant whose bill cards and report are shown, through
        // treeNodeClick.
        TreeView tenantTree = getView().getControl(TREE_VIEW);
        tenantTree.addTreeNodeClickListener(this);
    }



    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // 设置监控更新时间
        refreshMonitorUpdateTime();
        // The one-day filter is the default and is cached before showMonitorBillData runs, because
        // showBillSummaryGrid reads it to size its summaries; the highlighted label is kept in
        // step with it.
        refreshDateFilterCache(CtCpMonitorTImeFilterType.One_Day);
        setLabelColor(Label_NEAR_A_DAY);
        IPageCache pageCache = getView().getPageCache();
        // Only the first returned setting id is used; when the list is empty the cache key stays
        // unset, getMonitorSchemeId returns null, and the tree, cards and report stay empty.
        List<Long> idList = CtCpMonitorServiceHelper.getMonitorSettingId();
        if (CollectionUtils.isNotEmpty(idList)) {
            // This must be cached before showMonitorBillData, since getTenantInfo and
            // showBillSummaryGrid read the setting id from the page cache.
            pageCache.put(CACHE_KEY_MONITOR_SETTING_ID, String.valueOf(idList.get(0)));
        }
        // 显示业务单据数据
        showMonitorBillData();
    }


    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // Tenant cards start hidden behind the loading panel, and sendActionReFresh asks the
        // client to call back so that clientCallBack can fill them in a later request.
        showMonitorTenantFlex(false);
        sendActionReFresh();
    }

    private void sendActionReFresh() {
        // The client answers with a callback named refreshTenantInfo, after no delay and
        // asynchronously, which clientCallBack handles; the name must match the case label there.
        IClientViewProxy proxy = getView().getService(IClientViewProxy.class);
        Map<String, Object> param = new HashMap<>(4);
        param.put("name","refreshTenantInfo");
        param.put("duration", 0);
        param.put("async", true);
        proxy.addAction("addClientCallBack",param);
    }

    @Override
    public void clientCallBack(ClientCallBackEvent e) {
        super.clientCallBack(e);
        if (e == null || kd.bos.util.StringUtils.isEmpty(e.getName())) {
            return;
        }
        // Only refreshTenantInfo falls through to the tenant refresh; every other callback name
        // returns without touching the view.
        switch (e.getName()) {
            case "refreshTenantInfo":
                break;
            default:
                return;
        }
        // The loading panel is swapped out before the rows are built, and showMonitorTenantData
        // refreshes the card entry itself at its end.
        showMonitorTenantFlex(true);
        showMonitorTenantData();
    }

    private void showMonitorTenantFlex(boolean isShow) {
        // True shows the tenant card entry and hides "loadingflex"; false does the reverse, so
        // exactly one of the two is visible.
        this.getView().setVisible(isShow,TENANT_CARD_ENTRY);
        this.getView().setVisible(!isShow,"loadingflex");
    }

    private Long getMonitorSchemeId() {
        // Returns null when no setting id was cached; the only write shown stores String.valueOf
        // of a Long, so the parse matches that format.
        String monitorSettingId = this.getPageCache().get(CACHE_KEY_MONITOR_SETTING_ID);
        if (StringUtils.isEmpty(monitorSettingId)) {
            return null;
        }
        return Long.valueOf(monitorSettingId);
    }

    /**
     * 获取监控方案的租户信息
     *
     * @return key:(tenantId:accountId:id) value:租户名称
     */
    private Map<CtCpTanantInfoWithId, String> getTenantInfo() {
        // Maps each target tenant reachable from the setting's compare scheme entries to its
        // localized name. Each entry's fbasedataid object gives a tenant path number, the path
        // gives its targettenant, and that record's id, tenantid and accountid form the key.
        // Entries whose path or target tenant is missing are skipped. The result is a HashMap, so
        // its iteration order, and with it the order of tree nodes and which tenant is shown
        // first, is not the order of the scheme entries. An empty map comes back when no setting
        // id is cached or the setting has no compare schemes.
        Map<CtCpTanantInfoWithId, String> tenantInfoMap = new HashMap<>(16);
        Long monitorSchemeId = getMonitorSchemeId();
        if (monitorSchemeId == null) {
            return tenantInfoMap;
        }
        DynamicObjectCollection compareSchemes = getCompareScheme(monitorSchemeId);
        if (CollectionUtils.isEmpty(compareSchemes)) {
            return tenantInfoMap;
        }
        for (DynamicObject compareScheme : compareSchemes) {
            DynamicObject compareSchemeDym = compareScheme.getDynamicObject("fbasedataid");
            String tenantPathNumber = compareSchemeDym.getString("tenantpathnumber");
            DynamicObject tenantPath = CtTenantPathUtils.getTenantPath(tenantPathNumber);
            if (tenantPath == null) {
                continue;
            }
            DynamicObject targetTenant = tenantPath.getDynamicObject("targettenant");
            if (targetTenant == null) {
                continue;
            }
            Long id = targetTenant.getLong("id");
            String tTenantId = targetTenant.getString("tenantid");
            String tAccountId = targetTenant.getString("accountid");
            CtCpTanantInfoWithId ctCpTanantInfo = new CtCpTanantInfoWithId(tTenantId, tAccountId, id);
            ILocaleString name = targetTenant.getLocaleString("name");
            tenantInfoMap.put(ctCpTanantInfo, name.getLocaleValue());
        }
        return tenantInfoMap;
    }

    /**
     * 获取监控方案的租户信息
     *
     * @return key:(tenantId:accountId) value:租户名称
     */
    private Map<CtCpTanantInfo, String> getTenantInfoNoId() {
        // Rebuilds the keys from tenantId and accountId alone, dropping the record id, so they can
        // be looked up against the summary map keys in showMonitorTenantData, which carry no
        // record id.
        Map<CtCpTanantInfo, String> tenantInfoMap = new HashMap<>(16);
        // tenantId:accountId:id
        Map<CtCpTanantInfoWithId, String> tenantInfoMapWithId = getTenantInfo();
        if (MapUtils.isEmpty(tenantInfoMapWithId)) {
            return tenantInfoMap;
        }
        for (Map.Entry<CtCpTanantInfoWithId, String> entry : tenantInfoMapWithId.entrySet()) {
            CtCpTanantInfoWithId ctCpTanantInfoWithId = entry.getKey();
            String name = entry.getValue();
            tenantInfoMap.put(new CtCpTanantInfo(ctCpTanantInfoWithId.getTenantId(), ctCpTanantInfoWithId.getAccountId()), name);
        }
        return tenantInfoMap;
    }

    /**
     * 显示监控租户数据
     */
    private void showMonitorTenantData() {
        // 先清空目前的租户数据
        clearMonitorTenantData();

        Map<CtCpTanantInfo, String> tenantInfoMap = getTenantInfoNoId();
        if (MapUtils.isEmpty(tenantInfoMap)) {
            return;
        }
        // 获取当前天数
        CtCpBillTaskTenantSummary tenantSummarys = getTenantSummary(getDateFilterType());
        // With no setting id or no summaries, every tenant of the setting still gets a card with
        // zero unsynced and zero exception counts.
        if (tenantSummarys == null || MapUtils.isEmpty(tenantSummarys.getTenantBillTaskSummaryMap())) {
            for (Map.Entry<CtCpTanantInfo, String> entry : tenantInfoMap.entrySet()) {
                addEmptyTenantCardEntry(entry.getValue());
            }
            return;
        }
        List<CtCpMonitorResult> ctCpMonitorResults = new ArrayList<>(16);
        // 按未同步数+同步异常数排序，降序
        Map<CtCpTanantInfo, CtCpBillTaskSummary> ctCpBillTaskSummaryMap = tenantSummarys.getTenantBillTaskSummaryMap();
        for (Map.Entry<CtCpTanantInfo, CtCpBillTaskSummary> entry : ctCpBillTaskSummaryMap.entrySet()) {
            CtCpTanantInfo ctCpTanantInfo = entry.getKey();
            CtCpBillTaskSummary ctCpBillTaskSummary = entry.getValue();
            CtCpMonitorResult ctCpMonitorResult = new CtCpMonitorResult();
            ctCpMonitorResult.setTenantId(ctCpTanantInfo.getTenantId());
            ctCpMonitorResult.setAccountId(ctCpTanantInfo.getAccountId());
            ctCpMonitorResult.setNoDownBillCount(ctCpBillTaskSummary.getNoDownBillCount());
            ctCpMonitorResult.setExceptionCount(ctCpBillTaskSummary.getExceptionCount());
            ctCpMonitorResults.add(ctCpMonitorResult);
        }
        // Sorts descending by unsynced plus exception count: tenant A with 3 and 1 (sum 4) and
        // tenant B with 0 and 7 (sum 7) come out as B, then A. The stream sort is stable, so equal
        // sums keep the summary map's order.
        ctCpMonitorResults = ctCpMonitorResults.stream().sorted((result1, result2) -> {
            int sum1 = result1.getNoDownBillCount() + result1.getExceptionCount();
            int sum2 = result2.getNoDownBillCount() + result2.getExceptionCount();
            return Integer.compare(sum2, sum1);
        }).collect(Collectors.toList());
        // The LinkedHashMap keeps the sorted order for display; a summary whose tenant is not
        // among the setting's tenants is still added, with a null name taken from
        // tenantInfoMap.get.
        Map<CtCpTanantInfo, String> tenantInfoOrder = new LinkedHashMap<>(16);
        Map<CtCpTanantInfo, CtCpMonitorResult> ctCpMonitorResultMap = new HashMap<>(16);
        for (CtCpMonitorResult tenantSummary : ctCpMonitorResults) {
            CtCpTanantInfo ctCpTanantInfo = new CtCpTanantInfo(tenantSummary.getTenantId(), tenantSummary.getAccountId());
            tenantInfoOrder.put(ctCpTanantInfo, tenantInfoMap.get(ctCpTanantInfo));
            ctCpMonitorResultMap.put(ctCpTanantInfo, tenantSummary);
        }
        // Tenants of the setting that have no summary are appended after all sorted ones, in the
        // HashMap's iteration order.
        for (Map.Entry<CtCpTanantInfo, String> entry : tenantInfoMap.entrySet()) {
            if (!tenantInfoOrder.containsKey(entry.getKey())) {
                tenantInfoOrder.put(entry.getKey(), entry.getValue());
            }
        }
        // Rows are created in tenantInfoOrder's order: tenants with a summary show its counts and
        // the rest show zeros.
        for (Map.Entry<CtCpTanantInfo, String> entry : tenantInfoOrder.entrySet()) {
            if (!ctCpMonitorResultMap.containsKey(entry.getKey())) {
                addEmptyTenantCardEntry(entry.getValue());
            } else {
                addTenantCardEntry(ctCpMonitorResultMap.get(entry.getKey()), entry.getValue());
            }
        }
        // Pushes the rebuilt card entry rows to the client.
        getView().updateView(TENANT_CARD_ENTRY);
    }

    /**
     * 显示单据卡片页面
     */
    private void showMonitorBillData() {
        //先清空Tab数据
        clearMonitorTabData();
        // The tree and the bill cards are rebuilt from a fresh read of the setting each time, so
        // edits made on the settings page show up after a refresh.
        Map<CtCpTanantInfoWithId, String> tenantInfoMap = getTenantInfo();
        //keyId到租户信息的映射
        Map<String, CtCpTanantInfoWithId> idTenantInfoMap = new HashMap<>(16);
        for (Map.Entry<CtCpTanantInfoWithId, String> entry : tenantInfoMap.entrySet()) {
            idTenantInfoMap.put(entry.getKey().getId().toString(), entry.getKey());
        }
        List<TreeNode> treeNodes = new ArrayList<>(16);
        for (Map.Entry<CtCpTanantInfoWithId, String> entry : tenantInfoMap.entrySet()) {
            treeNodes.add(new TreeNode(TENANT_TREE_ROOT_NODE_ID,entry.getKey().getId().toString(),entry.getValue()));
        }
        initTreeView(treeNodes);
        // The first node in map order gets its bill cards and report; initTreeView focuses that
        // same node, so the tree selection and the shown data agree.
        if (CollectionUtils.isNotEmpty(treeNodes)) {
            TreeNode firstTreeNode = treeNodes.get(0);
            showBillSummaryGrid(firstTreeNode.getId(),idTenantInfoMap);
        }
    }

    private void showMonitorData() {

    }

    /**
     * Fills the bill cards and the embedded report for one tenant node. Every compare scheme entry
     * whose target tenant has the same tenantId and accountId as the node's tenant adds one card
     * per distinct source entity, with a summary for the cached day count. Cards are sorted
     * descending by unsynced plus exception count, and the report opens for the top card's entity.
     */
    private void showBillSummaryGrid(String tabTenantId,Map<String, CtCpTanantInfoWithId> idTenantInfoMap) {
        // 先清空原tab页数据
        clearTabData();


        IPageCache pageCache = getView().getPageCache();
        //缓存当前打开的页签对应的租户
        pageCache.put(CACHE_KEY_CURRENT_TENANT_ID, tabTenantId);
        String days = getDateFilterType();
        // A blank filter means one day, the same fallback that getTenantSummary uses.
        int dayFilter = StringUtils.isNotBlank(days) ? Integer.parseInt(days) : 1;

        Long monitorSchemeId = getMonitorSchemeId();
        if (monitorSchemeId == null) {
            return;
        }
        DynamicObjectCollection compareSchemes = getCompareScheme(monitorSchemeId);
        if (CollectionUtils.isEmpty(compareSchemes)) {
            return;
        }
        //用来做筛选的实体
        Set<String> showBillNumbers = new HashSet<>();
        List<CtCpMonitorBillCardEntryShowParam> paramList = new ArrayList<>();

        // An id that is not a tenant record id, such as the root node's "0", returns here after
        // the tab was cleared, so clicking the root leaves the cards and report empty.
        CtCpTanantInfoWithId ctCpTanantInfoWithId = idTenantInfoMap.get(tabTenantId);
        if (ctCpTanantInfoWithId == null) {
            return;
        }
        for (DynamicObject compareScheme : compareSchemes) {
            DynamicObject compareSchemeDym = compareScheme.getDynamicObject("fbasedataid");
            String tenantPathNumber = compareSchemeDym.getString("tenantpathnumber");
            DynamicObject tenantPath = CtTenantPathUtils.getTenantPath(tenantPathNumber);
            if (tenantPath == null) {
                continue;
            }
            DynamicObject targetTenant = tenantPath.getDynamicObject("targettenant");
            if (targetTenant == null) {
                continue;
            }
            String tTenantId = targetTenant.getString("tenantid");
            String tAccountid = targetTenant.getString("accountid");

            // Matching uses tenantId and accountId, not the record id, so every scheme entry whose
            // target tenant has those same two values counts for this node.
            if (!StringUtils.equals(ctCpTanantInfoWithId.getTenantId(), tTenantId) || !StringUtils.equals(ctCpTanantInfoWithId.getAccountId(), tAccountid)) {
                continue;
            }
            String sEntityId = compareSchemeDym.getString("sentitykey_id");
            String sEntityName = compareSchemeDym.getLocaleString("sentityname").getLocaleValue();
            // Each source entity gets one card: when several scheme entries share a source entity,
            // the first one met supplies the name, and the summary is fetched only once.
            if (showBillNumbers.contains(sEntityId)) {
                continue;
            }
            CtCpBillTaskSummary billSummary = CtCpSummaryServiceHelper.getBillSummary(
                    new CtCpBillSummaryArgs(monitorSchemeId, dayFilter, sEntityId, ctCpTanantInfoWithId.getTenantId(), ctCpTanantInfoWithId.getAccountId()));
            paramList.add(new CtCpMonitorBillCardEntryShowParam(sEntityId, sEntityName, billSummary));
            showBillNumbers.add(sEntityId);
        }
        // Same descending order as the tenant cards: an entity with 4 unsynced and 0 exceptions
        // (sum 4) comes before one with 1 and 2 (sum 3).
        paramList = paramList.stream().sorted((param1, param2) -> {
            int sum1 = param1.getBillSummary().getNoDownBillCount() + param1.getBillSummary().getExceptionCount();
            int sum2 = param2.getBillSummary().getNoDownBillCount() + param2.getBillSummary().getExceptionCount();
            return Integer.compare(sum2, sum1);
        }).collect(Collectors.toList());
        for (CtCpMonitorBillCardEntryShowParam ctCpMonitorBillCardEntryShowParam : paramList) {
            addBillCardEntry(ctCpMonitorBillCardEntryShowParam);
        }
        // The top card's entity becomes the current entity in the cache, so the report shown first
        // agrees with what refreshReport would show for that row.
        if (CollectionUtils.isNotEmpty(paramList)) {
            String defaultSEntityId = paramList.get(0).getsEntityId();
            getView().getPageCache().put(CACHE_KEY_CURRENT_S_ENTITY_ID, defaultSEntityId);

            String monitorSettingId = pageCache.get(CACHE_KEY_MONITOR_SETTING_ID);
            // The status filter is the two status constants joined by a comma, in the same form
            // that refreshReport builds.
            String status = CtCpBillTaskStatus.F + "," + CtCpBillTaskStatus.N;
            showReport(new CtCpMonitorReportShowParam(ctCpTanantInfoWithId.getTenantId(),
                    ctCpTanantInfoWithId.getAccountId(), monitorSettingId, defaultSEntityId, days, status));
        }
    }

    /**
     * 单张汇总单据切换和点击具体单据时的刷新报表
     */
    private void refreshReport(CardEntry cardEntry, int rowIndex) {
        // Only bill card rows drive the report; tenant card rows share this listener but are
        // ignored here.
        if (!StringUtils.equals(BILL_CARD_ENTRY, cardEntry.getEntryKey())) {
            return;
        }
        IPageCache pageCache = getView().getPageCache();
        DynamicObject[] dataEntitys = cardEntry.getEntryData().getDataEntitys();
        // The clicked row index selects the data entity, and its entityid field is the source
        // entity key that addBillCardEntry stored.
        DynamicObject entryDataEntity = dataEntitys[rowIndex];
        String sEntityId = entryDataEntity.getString(ENTITY_ID);
        // The tenant comes from the node id cached by showBillSummaryGrid, so the report follows
        // the tree node currently shown.
        String tabTenantId = pageCache.get(CACHE_KEY_CURRENT_TENANT_ID);
        // 设置当前实体id的缓存
        getView().getPageCache().put(CACHE_KEY_CURRENT_S_ENTITY_ID, sEntityId);

        String monitorSettingId = pageCache.get(CACHE_KEY_MONITOR_SETTING_ID);
        String status = CtCpBillTaskStatus.F + "," + CtCpBillTaskStatus.N;
        // getTenantInfo(String) reloads the setting, and if the cached node no longer resolves,
        // the method returns and leaves the earlier report in place.
        CtCpTanantInfoWithId ctCpTanantInfoWithId = getTenantInfo(tabTenantId);
        if (ctCpTanantInfoWithId == null || ctCpTanantInfoWithId.getAccountId() == null || ctCpTanantInfoWithId.getTenantId() == null) {
            return;
        }
        showReport(new CtCpMonitorReportShowParam(ctCpTanantInfoWithId.getTenantId(),
                ctCpTanantInfoWithId.getAccountId(), monitorSettingId, sEntityId, getDateFilterType(), status));
    }


    @Override
    public void click(EventObject evt) {
        Control control = (Control) evt.getSource();
        String controlKey = control.getKey();
        IPageCache pageCache = getView().getPageCache();
        // Opens the monitor setting editor for the cached setting id, or with no primary key when
        // none is cached.
        if (StringUtils.equals(controlKey,KEYBOARD_SETTING)) {
            String monitorSettingId = pageCache.get(CACHE_KEY_MONITOR_SETTING_ID);
            if (StringUtils.isEmpty(monitorSettingId)) {
                showMonitorSettingPage(null);
            } else {
                showMonitorSettingPage(monitorSettingId);
            }
        // 刷新
        }  else if (StringUtils.equals(controlKey,LABEL_REFRESH_TIME)) {
            // 显示加载中并异步刷新租户数据
            showMonitorTenantFlex(false);
            // Refresh shows the loading panel and queues the async callback, so tenant cards are
            // rebuilt in the later request, while the time stamp, tree, bill cards and report are
            // rebuilt now.
            sendActionReFresh();
            // 设置监控更新时间
            refreshMonitorUpdateTime();
            // 显示业务单据数据
            showMonitorBillData();
        // 近一天
        } else if (StringUtils.equals(controlKey,Label_NEAR_A_DAY)) {
            // 设置监控更新时间
            refreshMonitorUpdateTime();
            // The new filter must be cached before showMonitorBillDataForfresh, because both
            // showBillSummaryGrid and the later tenant callback read it from the page cache.
            refreshDateFilterCache(CtCpMonitorTImeFilterType.One_Day);
            setLabelColor(Label_NEAR_A_DAY);
            clearLabelColor(Label_NEAR_THREE_DAY, LABEL_NEAR_A_WEEK);
            showMonitorBillDataForfresh();
        // 前三天
        } else if (StringUtils.equals(controlKey,Label_NEAR_THREE_DAY)) {
            // Same sequence for the three-day filter: cache it, move the highlight to this label
            // and rebuild.
            refreshDateFilterCache(CtCpMonitorTImeFilterType.THREE_DAY);
            setLabelColor(Label_NEAR_THREE_DAY);
            clearLabelColor(Label_NEAR_A_DAY, LABEL_NEAR_A_WEEK);
            showMonitorBillDataForfresh();
        // 近一周
        } else if (StringUtils.equals(controlKey, LABEL_NEAR_A_WEEK)) {
            // 设置监控更新时间
            refreshMonitorUpdateTime();
            // Same sequence for the one-week filter, moving the highlight to this label.
            refreshDateFilterCache(CtCpMonitorTImeFilterType.A_WEEK);
            setLabelColor(LABEL_NEAR_A_WEEK);
            clearLabelColor(Label_NEAR_A_DAY, Label_NEAR_THREE_DAY);
            showMonitorBillDataForfresh();
        }
    }

    /**
     * 统一的刷新方法，用于公共部分的抽取
     */
    private void showMonitorBillDataForfresh() {
        // 设置监控更新时间
        refreshMonitorUpdateTime();
        // 显示加载中并异步刷新租户数据
        showMonitorTenantFlex(false);
        // Tenant cards reload through the client callback, while the bill data below reloads in
        // this request.
        sendActionReFresh();
        // 显示业务单据数据
        showMonitorBillData();
    }

    /**
     * 获取对照方案分录
     */
    private DynamicObjectCollection getCompareScheme(Long monitorSchemeId) {
        // Builds the setting object afresh on every call; a null setting yields null, which
        // callers treat as empty through CollectionUtils.isEmpty.
        CtCpMonitorSetting ctCpMonitorSetting = CtCpMonitorServiceHelper.buildCtCpMonitorSetting(monitorSchemeId);
        if (ctCpMonitorSetting == null) {
            return null;
        }
        return ctCpMonitorSetting.getCompareScheme();
    }

    /**
     * Adds a tenant card whose name comes from ctsyTenants at the index of the newly created row,
     * and adds a tree node keyed by the tenantId string under the root.
     */
    private void addTenantCardEntry(CtCpMonitorResult tenantSummary, DynamicObject[] ctsyTenants, List<TreeNode> treeNodes) {
        int row = this.getModel().createNewEntryRow(TENANT_CARD_ENTRY);
        Integer noDownBillCount = tenantSummary.getNoDownBillCount();
        Integer exceptionCount = tenantSummary.getExceptionCount();
        String tenantId = tenantSummary.getTenantId();

        // The array is indexed by the new row number, so it must hold one record per row in the
        // same order the rows are created.
        DynamicObject ctsyTenant = ctsyTenants[row];
        ILocaleString tenantName = ctsyTenant.getLocaleString("name");
        this.getModel().setValue(TENANT_NAME, tenantName.getLocaleValue(), row);
        this.getModel().setValue(TENANT_UNSYNC_NUM, noDownBillCount, row);
        this.getModel().setValue(TENANT_SYNC_ERROR_NUM, exceptionCount, row);
        treeNodes.add(new TreeNode(TENANT_TREE_ROOT_NODE_ID,tenantId,tenantName.getLocaleValue()));
    }

    private void addTenantCardEntry(CtCpMonitorResult tenantSummary, String name) {
        // Fills a tenant card with the given name and that tenant's unsynced and exception counts.
        int row = this.getModel().createNewEntryRow(TENANT_CARD_ENTRY);
        Integer noDownBillCount = tenantSummary.getNoDownBillCount();
        Integer exceptionCount = tenantSummary.getExceptionCount();

        this.getModel().setValue(TENANT_NAME, name, row);
        this.getModel().setValue(TENANT_UNSYNC_NUM, noDownBillCount, row);
        this.getModel().setValue(TENANT_SYNC_ERROR_NUM, exceptionCount, row);
    }

    private void addEmptyTenantCardEntry(String name) {
        // Card for a tenant with no summary: both counts are written as zero instead of being left
        // empty.
        int row = this.getModel().createNewEntryRow(TENANT_CARD_ENTRY);
        this.getModel().setValue(TENANT_NAME, name, row);
        this.getModel().setValue(TENANT_UNSYNC_NUM, 0, row);
        this.getModel().setValue(TENANT_SYNC_ERROR_NUM, 0, row);
    }

    private void addBillCardEntry(CtCpMonitorBillCardEntryShowParam ctCpMonitorBillCardEntryShowParam) {
        String entityId = ctCpMonitorBillCardEntryShowParam.getsEntityId();
        String sEntityName = ctCpMonitorBillCardEntryShowParam.getsEntityName();
        // With a blank name from the compare scheme, the entity's display name from its metadata
        // is used.
        if (StringUtils.isBlank(sEntityName)) {
            sEntityName = EntityMetadataCache.getDataEntityType(entityId).getDisplayName().getLocaleValue();
        }
        CtCpBillTaskSummary billSummary = ctCpMonitorBillCardEntryShowParam.getBillSummary();
        int successCount = billSummary.getSuccessCount();
        int noDownBillCount = billSummary.getNoDownBillCount();
        int exceptionCount = billSummary.getExceptionCount();

        int row = this.getModel().createNewEntryRow(BILL_CARD_ENTRY);
        this.getModel().setValue(ENTITY_ID, entityId, row);
        this.getModel().setValue(ENTITY_NAME, sEntityName, row);
        this.getModel().setValue(BILL_SYNC_NUM, successCount, row);
        this.getModel().setValue(BILL_SYNC_ERROR_NUM, exceptionCount, row);
        this.getModel().setValue(BILL_UNSYNC_NUM, noDownBillCount, row);
        this.getModel().setValue(SYNC_NUM, successCount + noDownBillCount + exceptionCount, row);
    }

    private void showReport(CtCpMonitorReportShowParam ctCpMonitorReportShowParam) {
        // Embeds the BOS_CTCP_MONITOR_BILLTASK report in BILLTASK_REPORT_FLEX, replacing whatever
        // that container showed before.
        ReportShowParameter reportShowParameter = new ReportShowParameter();
        reportShowParameter.getOpenStyle().setTargetKey(BILLTASK_REPORT_FLEX);
        reportShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        reportShowParameter.setFormId(BOS_CTCP_MONITOR_BILLTASK);
        Map<String, Object> customParam = new HashMap<>();
        // 监控方案id
        customParam.put(CACHE_KEY_MONITOR_SETTING_ID, ctCpMonitorReportShowParam.getMonitorSettingId());
        // 租户id
        customParam.put(CACHE_KEY_CURRENT_TENANT_ID, ctCpMonitorReportShowParam.getTenantId());
        // 实体编码
        customParam.put(CACHE_KEY_CURRENT_S_ENTITY_ID, ctCpMonitorReportShowParam.getsEntityId());
        //天数
        customParam.put(CACHE_KEY_NEAR_DAYS, ctCpMonitorReportShowParam.getDays());
        //账套id
        customParam.put("accountid", ctCpMonitorReportShowParam.getAccountId());
        //执行状态
        customParam.put("statusfilter", ctCpMonitorReportShowParam.getStatus());

        // The same map is set as the form's custom params and as the query's custom param, so the
        // values reach both the opened report form and its query.
        reportShowParameter.setCustomParams(customParam);
        ReportQueryParam reportQueryParam = new ReportQueryParam();
        reportQueryParam.setCustomParam(customParam);
        reportShowParameter.setQueryParam(reportQueryParam);
        this.getView().showForm(reportShowParameter);
    }



    @Override
    public void entryRowClick(RowClickEvent evt) {
        // A single click and a double click do the same thing: both refresh the report for the
        // clicked bill card.
        refreshReport((CardEntry) evt.getSource(), evt.getRow());
    }

    @Override
    public void entryRowDoubleClick(RowClickEvent evt) {
        refreshReport((CardEntry) evt.getSource(), evt.getRow());
    }


    @Override
    public void treeNodeClick(TreeNodeEvent evt) {
        // The node id is a tenant record id as a string, or "0" for the root, which
        // showBillSummaryGrid does not resolve.
        String tenantId = String.valueOf(evt.getNodeId());
        // Rebuilds the id-to-tenant map from a fresh read of the setting, as showMonitorBillData
        // does, instead of keeping one between requests.
        Map<CtCpTanantInfoWithId, String> tenantInfoMap = getTenantInfo();
        Map<String, CtCpTanantInfoWithId> idTenantInfoMap = new HashMap<>(16);
        for (Map.Entry<CtCpTanantInfoWithId, String> entry : tenantInfoMap.entrySet()) {
            idTenantInfoMap.put(entry.getKey().getId().toString(), entry.getKey());
        }
        showBillSummaryGrid(tenantId,idTenantInfoMap);
    }

    @Override
    public void treeNodeDoubleClick(TreeNodeEvent evt) {
        // Double click repeats the single-click handling.
        String tenantId = String.valueOf(evt.getNodeId());
        Map<CtCpTanantInfoWithId, String> tenantInfoMap = getTenantInfo();
        Map<String, CtCpTanantInfoWithId> idTenantInfoMap = new HashMap<>(16);
        for (Map.Entry<CtCpTanantInfoWithId, String> entry : tenantInfoMap.entrySet()) {
            idTenantInfoMap.put(entry.getKey().getId().toString(), entry.getKey());
        }
        showBillSummaryGrid(tenantId,idTenantInfoMap);
    }

    private void setLabelColor(String key) {
        Map<String, Object> styleConfig = new HashMap<>();
        // Sets the label's "fc" style entry to a fixed color to mark the active day filter.
        styleConfig.put("fc", "#276FF5");
        getView().updateControlMetadata(key, styleConfig);
    }

    private void clearLabelColor(String... keys) {
        Map<String, Object> styleConfig = new HashMap<>();
        // A null "fc" value is sent to each given label, so only the label passed to setLabelColor
        // stays marked.
        styleConfig.put("fc", null);
        for (String key : keys) {
            getView().updateControlMetadata(key, styleConfig);
        }
    }

    /**
     * 获取租户监控执行状态
     *
     * @param days 天数，为空时按1天
     * @return 租户监控执行状态
     */
    private CtCpBillTaskTenantSummary getTenantSummary(String days) {
        IPageCache pageCache = getView().getPageCache();
        // Returns null when no setting id is cached; showMonitorTenantData then gives every tenant
        // zero counts.
        String monitorSettingId = pageCache.get(CACHE_KEY_MONITOR_SETTING_ID);
        if (StringUtils.isEmpty(monitorSettingId)) {
            return null;
        }
        CtCpBillTenantSummaryArgs ctCpBillTenantSummaryArgs = new CtCpBillTenantSummaryArgs();
        ctCpBillTenantSummaryArgs.setMonitorSchemeId(Long.parseLong(monitorSettingId));
        // A blank day filter counts as one day.
        ctCpBillTenantSummaryArgs.setDays(StringUtils.isNotBlank(days) ? Integer.parseInt(days) : 1);
        return CtCpSummaryServiceHelper.getBillTenantSummaryRealTime(ctCpBillTenantSummaryArgs);
    }


    /**
     * 查询租户信息
     *
     * @param billTenantSummarys 租户执行摘要
     * @return 租户列表
     */
    private DynamicObject[] queryCtsyTenants(List<CtCpMonitorResult> billTenantSummarys) {
        // Each result's getTenant value is used as a primary key to load ctsy_tenant records.
        Object[] tenantIds = billTenantSummarys.stream().map(CtCpMonitorResult::getTenant).toArray();
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(CTSY_TENANT);
        DynamicObject[] ctsyTenants = BusinessDataReader.load(tenantIds, mainEntityType, false);
        // Returns null instead of an empty array when nothing was loaded.
        if (ObjectUtils.isEmpty(ctsyTenants)) {
            return null;
        }
        return ctsyTenants;
    }

    /**
     * 显示监控方案配置页面
     *
     * @param pkId 监控方案id
     */
    private void showMonitorSettingPage(Object pkId) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(ENTITY_ID_MONITOR_SETTING);
        // Without a primary key the bill form opens with no record preset.
        if (!ObjectUtils.isEmpty(pkId)) {
            parameter.setPkId(pkId);
        }
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        // The editor opens in edit status as a modal dialog over this dashboard.
        parameter.setStatus(OperationStatus.EDIT);
        this.getView().showForm(parameter);
    }

    /**
     * 获取租户信息
     */
    private CtCpTanantInfoWithId getTenantInfo(String tenantId) {
        // Returns null when the setting yields no tenants or when the node id matches no tenant
        // record id.
        Map<CtCpTanantInfoWithId, String> tenantInfoMap = getTenantInfo();
        if (MapUtils.isEmpty(tenantInfoMap)) {
            return null;
        }
        Map<String, CtCpTanantInfoWithId> idTenantInfoMap = new HashMap<>(16);
        for (Map.Entry<CtCpTanantInfoWithId, String> entry : tenantInfoMap.entrySet()) {
            idTenantInfoMap.put(entry.getKey().getId().toString(), entry.getKey());
        }
        if (!idTenantInfoMap.containsKey(tenantId)) {
            return null;
        }
        return idTenantInfoMap.get(tenantId);
    }


    /**
     * 更新刷新时间
     */
    private void refreshMonitorUpdateTime() {
        Label updateTimeLabel = getControl(LABEL_UPDATE_TIME);
        // Time is formatted as year-month-day and 24-hour hours, minutes and seconds, shown on the
        // label and cached.
        String updateTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        updateTimeLabel.setText(updateTime);
        getView().getPageCache().put(CACHE_KEY_UPDATE_TIME, updateTime);
    }

    /**
     * 设置时间类型
     */
    private void refreshDateFilterCache(CtCpMonitorTImeFilterType timeFilterType) {
        // Stores the filter type's id, which showBillSummaryGrid and getTenantSummary later parse
        // as a day count.
        getPageCache().put(CACHE_KEY_NEAR_DAYS, timeFilterType.getId());
    }

    private String getDateFilterType() {
        // Can return null before any filter has been stored; the callers that parse it then fall
        // back to one day.
        return getPageCache().get(CACHE_KEY_NEAR_DAYS);
    }


    /**
     * 清空租户信息
     */
    private void clearMonitorTenantData() {
        // Removes all tenant card rows before showMonitorTenantData adds new ones.
        getModel().deleteEntryData(TENANT_CARD_ENTRY);
    }

    /**
     * 清空页签信息
     */
    private void clearMonitorTabData() {
        //删除左侧树形控件节点
        TreeView tenantTree = this.getView().getControl(TREE_VIEW);
        // Removes every tree node, including the root, so initTreeView can add the root again
        // without duplicates.
        tenantTree.deleteAllNodes();
        clearTabData();
    }

    private void clearTabData() {
        // Bill card rows are removed and an empty parameter object is passed to showReport, so the
        // old report is replaced before the new tab data is built.
        getModel().deleteEntryData(BILL_CARD_ENTRY);
        showReport(new CtCpMonitorReportShowParam());
    }

    /**
     * 初始化树形控件
     * @param tenantNodes 租户id的树形节点
     */
    private void initTreeView(List<TreeNode> tenantNodes) {
        // An empty list leaves the tree with no nodes at all, not even the root.
        if (CollectionUtils.isEmpty(tenantNodes)) {
            return;
        }
        //构造树形控件数据
        TreeView tenantTree = getControl(TREE_VIEW);
        // The root has an empty parent id and every tenant node hangs under it; expanding the root
        // id opens the root so the tenant nodes are visible.
        tenantTree.addNode(new TreeNode("",TENANT_TREE_ROOT_NODE_ID,TENANT_TREE_ROOT_NODE_NAME));
        tenantTree.addNodes(tenantNodes);
        tenantTree.expand(TENANT_TREE_ROOT_NODE_ID);
        //树形控件第一个节点选中
        tenantTree.focusNode(tenantNodes.get(0));
    }
}

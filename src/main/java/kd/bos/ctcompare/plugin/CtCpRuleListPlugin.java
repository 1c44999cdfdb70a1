/*
 * Drives the compare-scheme list. Toolbar clicks do one of three things: open an add dialog, open
 * a time-range dialog that runs the selected schemes now, or open the task list showing one
 * scheme's results. A hyperlink click opens the rule editor for the clicked row. When the add
 * dialog closes under action id "new", closedCallBack builds source and target info maps and opens
 * the editor, adding any tenant path number kept in the page cache. Rows come from
 * CtCpRuleListDataProvider, which fills column ttenantid with the target tenant name reached
 * through each rule's tenant path.
 */
package kd.bos.ctcompare.plugin;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ctbotp.CtConvertPath;
import kd.bos.entity.ctbotp.dto.CtBotpEntityDto;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.util.CollectionUtils;

import org.apache.commons.collections.MapUtils;

/**
 * 单据列表
 */
public class CtCpRuleListPlugin extends AbstractListPlugin {

    private static Log log = LogFactory.getLog(CtCpRuleListPlugin.class);

    // 元数据

    private static final String BOS_CTCOMPARE_RULEEDIT = "bos_ctcompare_ruleedit";

    // 选择新增的弹窗

    private static final String BOS_CTCOMPARE_BILL = "bos_ctcompare_bill";

    // 国际化加载

    private static final String BOS_CTCOMPARE_FORMPLUGIN = "bos-ctcompare-formplugin";

    // 按钮标识

    private static final String BTN_ADD = "btn_add";

    /**
     * Action id given to the add dialog's close callback; closedCallBack compares it ignoring
     * case.
     */
    private static final String KEY_NEW = "new";

    // 立即执行

    private static final String BTN_EXCUTENOW = "btn_excutenow";

    // 查看执行结果

    private static final String BTN_LOOKRST = "btn_lookrst";

    // 立即执行填写数据范围

    private static final String BOS_CTCP_TIMERANGE = "bos_ctcp_timerange";

    /**
     * Replaced with a fresh provider every time beforeCreateListDataProvider runs.
     */
    private CtCpRuleListDataProvider listDataProvider;

    @Override
    public void afterBindData(final EventObject e) {
        super.afterBindData(e);
    }

    @Override
    public void itemClick(final ItemClickEvent evt) {
        // Base toolbar handling runs first; the checks below only add this list's own buttons.
        super.itemClick(evt);
        String barItemKey = evt.getItemKey();
        if (BTN_ADD.equals(barItemKey)){
            showAddRuleForm();
        }else if (BTN_EXCUTENOW.equals(barItemKey)){ //立即执行
            // Immediate execution needs one to five selected rows; otherwise checkExcuteNow shows
            // a tip and nothing opens.
            if (checkExcuteNow()) {
                showDateRangeForm(getSelectedRows());
            }
        }else if (BTN_LOOKRST.equals(barItemKey)){ //查看执行结果
            if(checkLookRst()) {
                ListSelectedRowCollection rows = getSelectedRows();
                // checkLookRst has ensured exactly one row is selected, so index 0 is the chosen
                // scheme.
                String cpSchemeId = String.valueOf(rows.get(0).getPrimaryKeyValue());
                ListShowParameter showParameter = new ListShowParameter();
                showParameter.setBillFormId("bos_ctcompare_task");
                showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                // Same key that beforeCreateListDataProvider reads to hand a scheme id to the list
                // data provider.
                showParameter.getCustomParams().put("ctcp_schemeId", cpSchemeId);
                this.getView().showForm(showParameter);
            }
        }
    }

    // 显示数据范围设置窗口

    private void showDateRangeForm(ListSelectedRowCollection rows) {
        // An empty selection opens no dialog.
        if (CollectionUtils.isEmpty(rows)) {
            return;
        }
        // Selected keys are kept as strings in selection order and sent as a JSON array; for
        // example, rows with keys 101 and 102 give ["101","102"] in the cpSchemeId param.
        List<String> cpSchemeIds = new ArrayList<>(16);
        for (ListSelectedRow row : rows) {
            if (cpSchemeIds.contains(row.getPrimaryKeyValue())) {
                continue;
            }
            cpSchemeIds.add(String.valueOf(row.getPrimaryKeyValue()));
        }
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId(BOS_CTCP_TIMERANGE);
        // No close callback is registered, so closing this dialog never reaches closedCallBack.
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCustomParam("cpSchemeId", SerializationUtils.toJsonString(cpSchemeIds));
        this.getView().showForm(showParameter);
    }

    // 单据列表超链接

    @Override
    public void billListHyperLinkClick(final HyperLinkClickArgs args) {
        // The default hyperlink action is cancelled so that only the rule editor opens, with the
        // row's primary key as the scheme id.
        args.setCancel(true);
        if (args.getHyperLinkClickEvent() instanceof BillListHyperLinkClickEvent) {
            final BillListHyperLinkClickEvent listHyperLinkClickEvent = (BillListHyperLinkClickEvent) args.getHyperLinkClickEvent();
            ListSelectedRow row = listHyperLinkClickEvent.getCurrentRow();
            this.showRuleForm((String)row.getPrimaryKeyValue());
        }
    }

    @Override
    public void closedCallBack(final ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // Set by the CloseCallBack created in showAddRuleForm.
        String actionId = closedCallBackEvent.getActionId();
        // 处理新增弹窗回调事件
        if (actionId.equalsIgnoreCase(KEY_NEW)) {
            this.afterShowNewForm(closedCallBackEvent);
        }
    }

    private boolean checkExcuteNow() {
        if (CollectionUtils.isEmpty(getSelectedRows())) {
            this.getView().showTipNotification(
                    ResManager.loadKDString("请选择数据。", "CtCpRuleListPlugin_0", BOS_CTCOMPARE_FORMPLUGIN));
            return false;
        }
        // Upper bound of five rows for one immediate run.
        if (getSelectedRows().size() > 5) {
            this.getView().showTipNotification(
                    ResManager.loadKDString("最多只能选择5条数据。", "CtCpRuleListPlugin_1", BOS_CTCOMPARE_FORMPLUGIN));
            return false;
        }
        return true;
    }

    private boolean checkLookRst() {
        if (CollectionUtils.isEmpty(getSelectedRows())) {
            this.getView().showTipNotification(
                    ResManager.loadKDString("请选择数据。", "CtCpRuleListPlugin_0", BOS_CTCOMPARE_FORMPLUGIN));
            return false;
        }
        if (getSelectedRows().size() > 1) {
            this.getView().showTipNotification(
                    ResManager.loadKDString("请选择一条记录查看执行结果。", "CtCpRuleListPlugin_2", BOS_CTCOMPARE_FORMPLUGIN));
            return false;
        }
        return true;
    }

    private void afterShowNewForm(ClosedCallBackEvent closedCallBackEvent) {
        // If the dialog closes without return data, nothing more happens.
        Map<String, Object> params = (Map<String, Object>) closedCallBackEvent.getReturnData();
        if (params == null) {
            return;
        }
        CtBotpEntityDto sourceBillDto = (CtBotpEntityDto) params.get("SourceBillDto");
        DynamicObject tenantPath = (DynamicObject) params.get("TenantPath");
        String tenantPathNumber = "";
        if (tenantPath != null){
            tenantPathNumber = tenantPath.getString("number");
        }
        // Cached for showRuleForm(Map, Map) on every add, blank when no path is returned, so a
        // value stored by an earlier add is not reused.
        this.getPageCache().put("tenantPathNumber",tenantPathNumber);
        CtBotpEntityDto targetBillDto = (CtBotpEntityDto) params.get("TargetBillDto");
        // Both source and target DTOs are needed; without either one the editor is not opened.
        if (StringUtils.isBlank(sourceBillDto) || StringUtils.isBlank(targetBillDto)) {
            return;
        }
        String sourceAppName = sourceBillDto.getBizAppIdName();
        String sourceBill = sourceBillDto.getNumber();
        String sourceBillName = sourceBillDto.getName();
        String targetAppName = targetBillDto.getBizAppIdName();
        String targetBill = targetBillDto.getNumber();
        String targetBillName = targetBillDto.getName();
        CtConvertPath newPath = new CtConvertPath();
        newPath.setSourceEntityNumber(sourceBill);
        newPath.setSourceEntityName(sourceBillName);
        newPath.setSourceBizAppName(sourceAppName);
        newPath.setTargetEntityNumber(targetBill);
        newPath.setTargetEntityName(targetBillName);
        newPath.setTargetBizAppName(targetAppName);
        newPath.setBizAppId(targetBillDto.getBizAppId());
        newPath.setTargetBizAppId(targetBillDto.getBizAppId());
        newPath.setSourceBizAppId(sourceBillDto.getBizAppId());
        // The editor receives two separate maps, one built from each DTO by the helpers below.
        showRuleForm(getSourceInfo(sourceBillDto), getTargetInfo(targetBillDto));
    }

    private Map<String, String> getSourceInfo(CtBotpEntityDto sourceBillDto) {
        // Holds the app id, app name, bill number and bill name of the source bill, under keys
        // prefixed "Source".
        Map<String, String> map = new HashMap<>(7);
        map.put("SourceAppId", sourceBillDto.getBizAppId());
        map.put("SourceAppName", sourceBillDto.getBizAppIdName());
        map.put("SourceBill", sourceBillDto.getNumber());
        map.put("SourceBillName", sourceBillDto.getName());
        return map;
    }

    private Map<String, String> getTargetInfo(CtBotpEntityDto targetBillDto) {
        // Same four fields as getSourceInfo, taken from the target bill under keys prefixed
        // "Target".
        Map<String, String> map = new HashMap<>(7);
        map.put("TargetAppId", targetBillDto.getBizAppId());
        map.put("TargetAppName", targetBillDto.getBizAppIdName());
        map.put("TargetBill", targetBillDto.getNumber());
        map.put("TargetBillName", targetBillDto.getName());
        return map;
    }

    private void showRuleForm(Map<String, String> sourceMap, Map<String, String> targetMap) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId(BOS_CTCOMPARE_RULEEDIT);
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showParameter.setCustomParam("sourceInfo", sourceMap);
        showParameter.setCustomParam("targetInfo", targetMap);
        // Read back from the page cache filled in afterShowNewForm; it is passed on only when it
        // is not blank.
        String tenantPathNumber = this.getPageCache().get("tenantPathNumber");
        if (StringUtils.isNotBlank(tenantPathNumber)){
            showParameter.setCustomParam("tenantPathNumber",tenantPathNumber);
        }
        // Passes this list's own app id so the editor can check rights against it.
        showParameter.getCustomParams().put("checkRightAppId", this.getView().getFormShowParameter().getAppId());
        this.getView().showForm(showParameter);
    }

    /**
     * Opens an existing scheme: the argument is the row's primary key, sent as cpSchemeId.
     */
    private void showRuleForm(String cpSchemeId) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId(BOS_CTCOMPARE_RULEEDIT);
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showParameter.setCustomParam("cpSchemeId", cpSchemeId);
        this.getView().showForm(showParameter);
    }

    private void showAddRuleForm() {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId(BOS_CTCOMPARE_BILL);
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        // Binds the close event to this plugin with action id KEY_NEW, which leads to
        // afterShowNewForm.
        showParameter.setCloseCallBack(new CloseCallBack(this, KEY_NEW));
        this.getView().showForm(showParameter);
    }

    @Override
    public void beforeCreateListDataProvider(final BeforeCreateListDataProviderArgs args) {
        this.listDataProvider = new CtCpRuleListDataProvider();
        // Picks up the ctcp_schemeId custom param that the view-results button puts on the list it
        // opens.
        String schemeId = (String) this.getView().getFormShowParameter().getCustomParams().get("ctcp_schemeId");
        if (StringUtils.isNotBlank(schemeId)){
            this.listDataProvider.setCpSchemeId(schemeId);
        }
        args.setListDataProvider(listDataProvider);
    }

    // 集合加载类

    static class CtCpRuleListDataProvider extends ListDataProvider {

        /**
         * Set from the list's ctcp_schemeId param in beforeCreateListDataProvider.
         */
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

        @Override
        public DynamicObjectCollection getData(final int start, final int end) {
            // Loads the requested page normally first; the steps below only add the tenant name to
            // those rows.
            DynamicObjectCollection rows = super.getData(start, end);
            if (CollectionUtils.isNotEmpty(rows)) {
                List<String> ids = new ArrayList<>();
                for (DynamicObject row : rows) {
                    ids.add(row.getPkValue().toString());
                }
                QFilter[] filter = new QFilter[1];
                filter[0] = new QFilter("id","in",ids.toArray());
                // Loads only the rules shown on this page, with their tenant path numbers.
                DynamicObject[] ruleArray = BusinessDataServiceHelper.load("bos_ctcompare_rule","id,tenantpathnumber",filter);
                // If no rule is found, the page is returned without ttenantid values.
                if (ruleArray == null || ruleArray.length == 0){
                    return rows;
                }
                Map<String,String> pathNumberMap = new HashMap<>(16);
                for(DynamicObject rule : ruleArray){
                    // Maps rule id to tenant path number, for example "7" to "P1".
                    pathNumberMap.put(rule.getString("id"),rule.getString("tenantpathnumber"));
                }
                //获取租户流向
                List<String> tenantPathList = pathNumberMap.values().stream().distinct().collect(Collectors.toList());
                // Each distinct path number is looked up once, through the cached loader.
                QFilter[] pathNumberfilter = new QFilter[1];
                pathNumberfilter[0] = new QFilter("number","in",tenantPathList);
                Map<Object, DynamicObject> tenantPathMap = BusinessDataServiceHelper.loadFromCache("bos_ctbotp_tenantpath",pathNumberfilter);
                if(MapUtils.isEmpty(tenantPathMap)){
                    return rows;
                }
                Map<String,Object> tenantMap = new HashMap<>(16);
                for (Map.Entry<Object, DynamicObject> entry : tenantPathMap.entrySet()) {
                    final DynamicObject tenantPath = entry.getValue();
                    DynamicObject targetTenant = (DynamicObject) tenantPath.get("targettenant");
                    // Maps path number to the target tenant's name, for example "P1" to "T".
                    tenantMap.put((String) tenantPath.get("number"),targetTenant.getString("name"));
                }

                for(DynamicObject row : rows){
                    // Chains the two maps: row "7" goes to "P1", which gives "T". If either lookup
                    // misses, ttenantid is set to null.
                    row.set("ttenantid",tenantMap.get(pathNumberMap.get(row.getString("id"))));
                }
            }
            return rows;
        }

    }

}

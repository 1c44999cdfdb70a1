/*
 * Form plugin for a dialog where the user picks a tenant path, then a source bill and a target
 * bill from that path's tenants, and confirms. Clicking a bill field opens the tenant entity list
 * for the matching tenant. The list's close callback stores the chosen entity DTO as JSON in the
 * page cache and shows its name in the field. The OK button checks that all three values are
 * present, returns the path and both cached DTOs to the parent and closes. Changing the path
 * clears both bill names, and the path picker only offers paths whose source tenant belongs to the
 * current tenant.
 */
package kd.bos.ctcompare.plugin;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.ctcompare.utils.CtCpTenantUtils;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ctbotp.dto.CtBotpEntityDto;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.service.ctbotp.utils.CtTenantPathUtils;

import org.apache.commons.collections.CollectionUtils;

public class CtNewCompareBillEdit extends AbstractFormPlugin implements BeforeF7SelectListener {

    private static final String KEY_OK = "btnok";
    private static final String KEY_TENANTPATH = "ftenantpath";
    private static final String KEY_SOURCE_BILL = "fsourcebill";
    private static final String KEY_TARGET_BILL = "ftargetbill";
    /**
     * Form id of the entity list opened from either bill field.
     */
    private static final String FORMID_ENTITY_LIST = "ct_botp_tenant_entity";
    /**
     * These two names serve both as page-cache keys for the chosen DTO JSON and as keys in the map
     * returned to the parent, so the parent reads the DTOs under the same names.
     */
    private static final String FORMID_SOURCEBILLDTO = "SourceBillDto";
    private static final String FORMID_TARGETBILLDTO = "TargetBillDto";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);

        // Both bill text fields get click listeners, and click() routes each by its control key.
        TextEdit sbill = this.getView().getControl(KEY_SOURCE_BILL);
        sbill.addClickListener(this);
        TextEdit tbill = this.getView().getControl(KEY_TARGET_BILL);
        tbill.addClickListener(this);
        Button button = getView().getControl(KEY_OK);
        button.addClickListener(this);
        BasedataEdit tenantPath = this.getView().getControl(KEY_TENANTPATH);
        // The path control is registered only when the form has it, so the F7 filter applies only
        // then.
        if (tenantPath!=null){
            tenantPath.addBeforeF7SelectListener(this);
        }
        
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control)evt.getSource();
        String key = source.getKey();
        DynamicObject tenantPath = (DynamicObject)this.getModel().getValue(KEY_TENANTPATH);

        if(tenantPath != null) {
            // Re-reads the path by its number through CtTenantPathUtils, and the sourcetenant and
            // targettenant records are read from that result. If no path is selected or the lookup
            // returns null, the tenant values stay null and showTenantEntityObjList shows an error
            // instead of opening the list.
            tenantPath = CtTenantPathUtils.getTenantPath(tenantPath.getString("number"));
        }

        // Control keys are compared without regard to case.
        if(key.equalsIgnoreCase(KEY_SOURCE_BILL)) {
            String sourceTenantCode = null;
            String sourceAccountId = null;
            if(tenantPath != null) {
                DynamicObject sourceTenant = (DynamicObject)tenantPath.get("sourcetenant");
                sourceTenantCode = sourceTenant.getString("tenantid");
                sourceAccountId = sourceTenant.getString("accountid");
            }

            // The field key doubles as the callback action id, which is how closedCallBack knows
            // which field to fill.
            showTenantEntityObjList(sourceTenantCode, sourceAccountId, KEY_SOURCE_BILL);
        } else if(key.equalsIgnoreCase(KEY_TARGET_BILL)) {
            String targetTenantCode = null;
            String targetAccountId = null;
            if(tenantPath != null) {
                DynamicObject targetTenant = (DynamicObject)tenantPath.get("targettenant");
                targetTenantCode = targetTenant.getString("tenantid");
                targetAccountId = targetTenant.getString("accountid");
            }

            showTenantEntityObjList(targetTenantCode, targetAccountId, KEY_TARGET_BILL);
        } else if(key.equalsIgnoreCase(KEY_OK)) {
            this.returnToParent();
        }
    }

    /**
     * Tenant and account must both be non-blank; otherwise an error notification asks the user to
     * pick a path first.
     */
    private void showTenantEntityObjList(String tenant, String accountId, String actionId) {
        if(!StringUtils.isBlank(tenant) && !StringUtils.isBlank(accountId)) {
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId(FORMID_ENTITY_LIST);
            // The list opens as a new main tab. The custom params tell it which tenant and account
            // to read, set the isCtCp flag, and pass this form's app id under checkRightAppId.
            showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            showParameter.setCustomParam("tenant", tenant);
            showParameter.setCustomParam("accountId", accountId);
            showParameter.setCustomParam("isCtCp", true);
            showParameter.getCustomParams().put("checkRightAppId", this.getView().getFormShowParameter().getAppId());
            showParameter.setCloseCallBack(new CloseCallBack(this, actionId));
            this.getView().showForm(showParameter);
        } else {
            this.getView().showErrorNotification(ResManager.loadKDString("请先选择租户路线。", "CtNewCompareBillEdit_0", "bos-ctcompare-formplugin", new Object[0]));
        }
    }

    /**
     * Validation stops at the first missing value, checked in the order path, source bill, target
     * bill, each with its own message.
     */
    private void returnToParent() {
        DynamicObject tenantPath = (DynamicObject)this.getModel().getValue(KEY_TENANTPATH);
        if(tenantPath == null) {
            this.getView().showErrorNotification(ResManager.loadKDString("请选择租户路线。", "CtNewCompareBillEdit_1", "bos-ctcompare-formplugin", new Object[0]));
        } else {
            String srcBill = (String)this.getModel().getValue(KEY_SOURCE_BILL);
            if(StringUtils.isBlank(srcBill)) {
                this.getView().showErrorNotification(ResManager.loadKDString("请选择源单。", "CtNewCompareBillEdit_2", "bos-ctcompare-formplugin", new Object[0]));
            } else {
                String tgtBill = (String)this.getModel().getValue(KEY_TARGET_BILL);
                if(StringUtils.isBlank(tgtBill)) {
                    this.getView().showErrorNotification(ResManager.loadKDString("请选择目标单。", "CtNewCompareBillEdit_3", "bos-ctcompare-formplugin", new Object[0]));
                } else {
                    CtBotpEntityDto sourceBillDto = null;
                    CtBotpEntityDto targetBillDto = null;
                    // The fields hold only display names, and the full DTOs come from the page
                    // cache written in closedCallBack. If a cache entry is blank, that DTO is null
                    // in the returned map even though its field has text.
                    String sourceDto = this.getPageCache().get(FORMID_SOURCEBILLDTO);
                    if(StringUtils.isNotBlank(sourceDto)) {
                        sourceBillDto = SerializationUtils.fromJsonString(sourceDto, CtBotpEntityDto.class);
                    }

                    String targetDto = this.getPageCache().get(FORMID_TARGETBILLDTO);
                    if(StringUtils.isNotBlank(targetDto)) {
                        targetBillDto = SerializationUtils.fromJsonString(targetDto, CtBotpEntityDto.class);
                    }

                    Map<String, Object> returnParams = new HashMap<String, Object>();
                    returnParams.put(FORMID_SOURCEBILLDTO, sourceBillDto);
                    returnParams.put("TenantPath", tenantPath);
                    returnParams.put(FORMID_TARGETBILLDTO, targetBillDto);
                    // The parent receives a map with the keys SourceBillDto, TenantPath and
                    // TargetBillDto, and the dialog then closes.
                    this.getView().returnDataToParent(returnParams);
                    this.getView().close();
                }
            }
        }
    }

    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        // The return data is null when the list closed without a selection. In that case neither
        // branch runs, and the field and cache keep their earlier values.
        CtBotpEntityDto dto = (CtBotpEntityDto)closedCallBackEvent.getReturnData();
        if(actionId.equalsIgnoreCase(KEY_SOURCE_BILL) && dto != null) {
            this.getPageCache().put(FORMID_SOURCEBILLDTO, SerializationUtils.toJsonString(dto));
            this.getModel().setValue(KEY_SOURCE_BILL, dto.getName());
        } else if(actionId.equalsIgnoreCase(KEY_TARGET_BILL) && dto != null) {
            this.getPageCache().put(FORMID_TARGETBILLDTO, SerializationUtils.toJsonString(dto));
            this.getModel().setValue(KEY_TARGET_BILL, dto.getName());
        }

    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        // Only the tenant-path picker is filtered; any other F7 field keeps its full list.
        if(evt.getProperty().getName().equals(KEY_TENANTPATH)){
            ListShowParameter paramter = (ListShowParameter) evt.getFormShowParameter();
            ListFilterParameter filterParam = paramter.getListFilterParameter();
            List<QFilter> qfilters = filterParam.getQFilters();
            //只取出租户路线下，当前租户是出站租户的数据
            List<Long> sourceIds = CtCpTenantUtils.getTenantInfoIds(RequestContext.get().getTenantId(),RequestContext.get().getAccountId());
            // The ids come from CtCpTenantUtils for the current tenant and account. When there are
            // none, the early return leaves the list unfiltered.
            if (CollectionUtils.isEmpty(sourceIds)){
                return;
            }

                QFilter qfilter = new QFilter("sourcetenant", "in", sourceIds);
                // If filters already exist, the new condition is ANDed into the first one rather
                // than appended as a separate entry. Otherwise it becomes the only filter.
                if (!qfilters.isEmpty()) {
                qfilters.get(0).and(qfilter);
            }else{
                qfilters.add(qfilter);
            }
        }   
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String key = e.getProperty().getName();
        if (KEY_TENANTPATH.equalsIgnoreCase(key)){
            // Clearing both names forces the user to pick bills again after a path change, and
            // returnToParent fails validation until they do. The cached DTOs are not removed here.
            this.getModel().setValue(KEY_SOURCE_BILL, "");
            this.getModel().setValue(KEY_TARGET_BILL, "");
        }
    }
}

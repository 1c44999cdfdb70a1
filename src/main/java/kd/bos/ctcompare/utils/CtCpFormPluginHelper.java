/*
 * Opens the comparison detail form for a bill comparison task in a new main tab, in view mode. It
 * first loads the comparison scheme's rule metadata. The task id, the database route key of the
 * rule's source entity, and the task and batch table names from the schema config are then passed
 * to the opened form as custom parameters.
 */
package kd.bos.ctcompare.utils;

import kd.bos.bill.OperationStatus;
import kd.bos.ctcompare.metadata.CtCpRuleMetadata;
import kd.bos.ctcompare.servicehelper.CpRuleMetaServiceHelper;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;

public class CtCpFormPluginHelper {

    /**
     * 显示详情
     * @param id 单据对比任务ID
     * @param schemeDym 方案动态对象
     * @param view 父视图
     */
    public static void showDetail(Long id, DynamicObject schemeDym, IFormView view) {
        FormShowParameter showParameter = new FormShowParameter();
        String caption = ResManager.loadKDString("对比详情", "CtCpRstPlugin_3", "bos-ctcompare-formplugin", new Object[0]);
        showParameter.setCaption(caption);
        showParameter.setFormId("bos_ctcompare_billtask");
        showParameter.setStatus(OperationStatus.VIEW);
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        // With no scheme, an error notification is shown and the method returns, so no form opens
        // and the parameter built above goes unused.
        if (schemeDym == null) {
            String errMsg = ResManager.loadKDString("未查询到对比方案。","CtCpRstPlugin_4","bos-ctcompare-formplugin", new Object[0]);
            view.showErrorNotification(errMsg);
            return;
        }

        String schemeId = schemeDym.getString("id");
        CtCpRuleMetadata ctCpRuleMetadata = CpRuleMetaServiceHelper.loadMeta(schemeId, false);
        // The route key comes from the entity named by the rule element's source entity key, not
        // from the scheme object itself.
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(ctCpRuleMetadata.getRuleElement().getsEntityKey());
        // These custom parameter keys must match the keys the bos_ctcompare_billtask form reads,
        // and the id is stored as given, even when null.
        showParameter.getCustomParams().put("ctcp_billTaskId", id);
        showParameter.getCustomParams().put("ctcp_billTaskRouteKey", entityType.getDBRouteKey());
        showParameter.getCustomParams().put("ctcp_billTaskTable", ctCpRuleMetadata.getRuleElement().getCtCpSchemaConfig().getBillCpTaskTb());
        showParameter.getCustomParams().put("ctcp_billBatchTaskTable", ctCpRuleMetadata.getRuleElement().getCtCpSchemaConfig().getCpTaskBatchTb());

        // The form opens only after every custom parameter has been set.
        view.showForm(showParameter);
    }
}

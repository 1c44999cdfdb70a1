// Stand-in for the platform (not the real platform): pushes bills to another tenant through a conversion rule.
package kd.bos.servicehelper;

import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.ctbotp.runtime.CtConvertOperationResult;
import kd.bos.entity.ctbotp.runtime.CtPushArgs;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class CtConvertServiceHelper {

    /**
     * For each selected source bill of the current tenant: a new bill of the target entity in the target tenant
     * and account, holding the source values of the rule's field mapping (bos_ctbotp_convertrule), and a sync log
     * row in the current tenant. A bill that cannot be converted is reported failed with its message.
     */
    @SuppressWarnings("unchecked")
    public static CtConvertOperationResult ctPush(CtPushArgs args) {
        CtConvertOperationResult result = new CtConvertOperationResult();
        DynamicObject rule = BusinessDataServiceHelper.loadSingle(args.getRuleId(), "bos_ctbotp_convertrule");
        for (ListSelectedRow row : args.getSelectedRows()) {
            Long billId = (Long) row.getPrimaryKeyValue();
            DynamicObject source = BusinessDataServiceHelper.loadSingle(billId, args.getSourceEntityNumber());
            if (rule == null || source == null) {
                result.getFailMessages().put(billId, rule == null ? "找不到转换规则：" + args.getRuleId() : "源单不存在：" + billId);
                continue;
            }
            RequestContext caller = RequestContext.get();
            RequestContext target = caller.copy();
            target.setTenantId(args.gettTenantCode());
            target.setAccountId(args.gettAccountId());
            RequestContext.set(target);
            Object targetId;
            try {
                DynamicObject bill = BusinessDataServiceHelper.newDynamicObject(args.getTargetEntityNumber());
                for (Map<String, String> map : (List<Map<String, String>>) (List<?>) SerializationUtils.fromJsonStringToList(rule.getString("fieldmapping"), Map.class)) {
                    bill.set(map.get("targetField"), source.get(map.get("sourceField")));
                }
                targetId = SaveServiceHelper.save(new DynamicObject[]{bill})[0].getPkValue();
            } catch (RuntimeException e) {
                result.getFailMessages().put(billId, String.valueOf(e.getMessage()));
                continue;
            } finally {
                RequestContext.set(caller);
            }
            DynamicObject log = BusinessDataServiceHelper.newDynamicObject("bos_ctbotp_synclog");
            log.set("ruleid", args.getRuleId());
            log.set("opuser", args.getTryUser() != null ? args.getTryUser() : caller.getCurrUserId());
            log.set("sourceoperate", args.getSourceOperate());
            log.set("sbillid", billId);
            log.set("tentitynumber", args.getTargetEntityNumber());
            log.set("tbillid", targetId);
            SaveServiceHelper.save(new DynamicObject[]{log});
            result.getSuccessIds().add(billId);
        }
        return result;
    }
}

/*
 * Builds the main-entity metadata (MainEntityTypeDto) needed for either side of a comparison rule,
 * limited to the field keys the rule uses. Target-side lookups post a JSON request to another
 * tenant through CtBotpApiUtils and unwrap the "data" member of the reply. Source-side lookups
 * call CtGetMainEntityTypeInfo in the current process. The rule-based overloads gather field keys
 * from the rule's basis items and field items, while the key-set overloads take a ready-made set.
 * All methods are static and keep no state between calls.
 */
package kd.bos.ctcompare.plugin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.ctcompare.entity.CtCpBasis;
import kd.bos.ctcompare.entity.CtCpBasisItem;
import kd.bos.ctcompare.entity.CtCpField;
import kd.bos.ctcompare.entity.CtCpFieldItem;
import kd.bos.ctcompare.entity.CtCpRuleElement;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.ctbotp.apiparam.CtMainEntityTypeReq;
import kd.bos.entity.ctbotp.constants.CtApiUrlEnum;
import kd.bos.entity.ctbotp.dto.MainEntityTypeDto;
import kd.bos.lang.Lang;
import kd.bos.service.ctbotp.CtGetMainEntityTypeInfo;
import kd.bos.service.ctbotp.utils.CtBotpApiUtils;
import kd.bos.service.ctbotp.utils.CtTenantPathUtils;

public class CtGetEntityInfo {
    /**
     * Resolves the target tenant and account from the rule's tenant path, so that path must exist
     * and carry a targettenant record. The entity key and the field keys come from the t-prefixed
     * getters.
     */
    public static MainEntityTypeDto getTMainEntityType(CtCpRuleElement ctCpRuleElement) {
        String pathNumber = ctCpRuleElement.getTenantPathNumber();
        DynamicObject tenantPath = CtTenantPathUtils.getTenantPath(pathNumber);
        // TODO 未获取到目标底座的租户ID和租户账号ID，请重新配置对账路线！

        DynamicObject targetTenant = (DynamicObject)tenantPath.get("targettenant");
        String targetTenantCode = targetTenant.getString("tenantid");
        String targetAccountId = targetTenant.getString("accountid");

        String entityNumber = ctCpRuleElement.gettEntityKey();

        // The locale comes from the request context and is sent with the request, so the remote
        // side builds the metadata for the caller's language.
        String localeId = RequestContext.get().getLang().toString();

        CtMainEntityTypeReq mainEntityTypeReq = new CtMainEntityTypeReq(entityNumber,
                false, false, localeId);

        // A set is used so that a key named by both a basis item and a field item is sent only
        // once. The list built from it has no fixed order.
        Set<String> sourceFieldKeyList = new HashSet<>(16);
        CtCpBasis ctCpBasis = ctCpRuleElement.getCpBasis();
        for (CtCpBasisItem item : ctCpBasis.getCtCpBasisItems()) {
            sourceFieldKeyList.add(item.gettFieldKey());
        }
        CtCpField ctCpField = ctCpRuleElement.getCpField();
        for (CtCpFieldItem item : ctCpField.getCtCpFieldItems()) {
            sourceFieldKeyList.add(item.gettFieldKey());
        }
        mainEntityTypeReq.setSourceFieldKeys(new ArrayList<>(sourceFieldKeyList));

        String result = CtBotpApiUtils.post(targetTenantCode, targetAccountId,
                CtApiUrlEnum.GETMAINENTITYINFO, SerializationUtils.toJsonString(mainEntityTypeReq));

        // The reply is an envelope map, and only its "data" entry is kept.
        Map<String, Object> openApiResult = SerializationUtils.fromJsonString(result, Map.class);

        // Round-trips "data" through JSON because the generic map parse yields plain maps; they
        // are then rebound to MainEntityTypeDto.
        return SerializationUtils.fromJsonString(SerializationUtils.toJsonString(openApiResult.get("data")),
                MainEntityTypeDto.class);
    }

    /**
     * Mirrors the target lookup for the source entity, using the s-prefixed keys and the local
     * service instead of an HTTP call.
     */
    public static MainEntityTypeDto getSMainEntityType(CtCpRuleElement ctCpRuleElement) {
        CtGetMainEntityTypeInfo ctGetMainEntityTypeInfo = new CtGetMainEntityTypeInfo();

        CtMainEntityTypeReq ctMainEntityTypeReq = new CtMainEntityTypeReq();

        ctMainEntityTypeReq.setLocalId(Lang.get().toString());
        ctMainEntityTypeReq.setEntityNumber(ctCpRuleElement.getsEntityKey());
        ctMainEntityTypeReq.setTargetBill(false);

        Set<String> sourceFieldKeyList = new HashSet<>(16);
        CtCpBasis ctCpBasis = ctCpRuleElement.getCpBasis();
        // Only the source side adds the monitor date field, so its metadata is fetched even when
        // no basis or field item names it.
        sourceFieldKeyList.add(ctCpRuleElement.getMonitordatefield());

        for (CtCpBasisItem item : ctCpBasis.getCtCpBasisItems()) {
            sourceFieldKeyList.add(item.getsFieldKey());
        }
        CtCpField ctCpField = ctCpRuleElement.getCpField();
        for (CtCpFieldItem item : ctCpField.getCtCpFieldItems()) {
            sourceFieldKeyList.add(item.getsFieldKey());
        }
        ctMainEntityTypeReq.setSourceFieldKeys(new ArrayList<>(sourceFieldKeyList));
        return ctGetMainEntityTypeInfo.getEntityInfo(ctMainEntityTypeReq);
    }

    /**
     * Makes the same remote call as the rule-based overload, but the caller supplies tenant,
     * account and keys directly, so no tenant-path lookup happens.
     */
    public static MainEntityTypeDto getTMainEntityType(String tenantId, String accountId, String entityNumber,
                                                       Set<String> sourceFieldKeyList) {
        String localeId = RequestContext.get().getLang().toString();

        CtMainEntityTypeReq mainEntityTypeReq = new CtMainEntityTypeReq(entityNumber,
                false, false, localeId);

        // The caller's set is copied into a new list, so later changes to that set do not reach
        // this request.
        mainEntityTypeReq.setSourceFieldKeys(new ArrayList<>(sourceFieldKeyList));

        String result = CtBotpApiUtils.post(tenantId, accountId, CtApiUrlEnum.GETMAINENTITYINFO,
                SerializationUtils.toJsonString(mainEntityTypeReq));

        Map<String, Object> openApiResult = SerializationUtils.fromJsonString(result, Map.class);

        return SerializationUtils.fromJsonString(SerializationUtils.toJsonString(openApiResult.get("data")),
                MainEntityTypeDto.class);
    }

    /**
     * Local counterpart of the key-set overload. No monitor date field is added here, so the
     * caller must put it in the set if it is needed.
     */
    public static MainEntityTypeDto getSMainEntityType(String entityNumber, Set<String> sourceFieldKeyList) {
        CtGetMainEntityTypeInfo ctGetMainEntityTypeInfo = new CtGetMainEntityTypeInfo();

        CtMainEntityTypeReq ctMainEntityTypeReq = new CtMainEntityTypeReq();

        ctMainEntityTypeReq.setLocalId(Lang.get().toString());
        ctMainEntityTypeReq.setEntityNumber(entityNumber);
        ctMainEntityTypeReq.setTargetBill(false);

        ctMainEntityTypeReq.setSourceFieldKeys(new ArrayList<>(sourceFieldKeyList));

        return ctGetMainEntityTypeInfo.getEntityInfo(ctMainEntityTypeReq);
    }
}

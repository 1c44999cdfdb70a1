/*
 * Puts the form view's page cache in front of the CtGetEntityInfo lookups, so repeated requests
 * for the same tenant, account, entity and rule fields within one page reuse stored JSON instead
 * of fetching again. Each getter checks the cache, fetches and stores the result on a miss, and
 * deserializes the stored JSON on a hit.
 */
package kd.bos.ctcompare.plugin;

import kd.bos.context.RequestContext;
import kd.bos.ctcompare.entity.CtCpRuleElement;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ctbotp.dto.MainEntityTypeDto;
import kd.bos.form.IFormView;
import kd.bos.service.ctbotp.utils.CtTenantPathUtils;

public class CtGetEntityInfoInView {
    /**
     * Supplies the page cache that holds all entries, so it must be set before either getter runs.
     */
    private IFormView iFormView;

    public IFormView getiFormView() {
        return iFormView;
    }

    public void setiFormView(IFormView iFormView) {
        this.iFormView = iFormView;
    }

    public CtGetEntityInfoInView(IFormView iFormView) {
        this.iFormView = iFormView;
    }

    public MainEntityTypeDto getTMainEntityType(CtCpRuleElement ctCpRuleElement) {
        String pathNumber = ctCpRuleElement.getTenantPathNumber();

        // A missing tenant path makes this method return null, with no remote call and no cache
        // write.
        DynamicObject tenantPath = CtTenantPathUtils.getTenantPath(pathNumber);
        // TODO 未获取到目标底座的租户ID和租户账号ID，请重新配置对账路线！
        if (tenantPath == null) {
            return null;

        } else {
            DynamicObject targetTenant = (DynamicObject)tenantPath.get("targettenant");
            String targetTenantCode = targetTenant.getString("tenantid");
            String targetAccountId = targetTenant.getString("accountid");

            // The key uses the path's target tenant, not the current one, so the same entity
            // number on two target tenants gets separate entries. It also holds the rule's basis
            // and compared fields, so a rule with other fields gets its own entry.
            String key = getKey(targetTenantCode, targetAccountId, ctCpRuleElement.gettEntityKey()) + getRuleFieldsKey(ctCpRuleElement);
            // A blank cached value counts as a miss, so an empty stored string leads to a new
            // fetch.
            if (StringUtils.isBlank(this.iFormView.getPageCache().get(key))) {

                MainEntityTypeDto mainEntityTypeDto = CtGetEntityInfo.getTMainEntityType(ctCpRuleElement);

                this.iFormView.getPageCache().put(key, SerializationUtils.toJsonString(mainEntityTypeDto));

                return mainEntityTypeDto;

            } else {

                String entityInfo = this.iFormView.getPageCache().get(key);
                return SerializationUtils.fromJsonString(entityInfo, MainEntityTypeDto.class);

            }
        }
    }

    public MainEntityTypeDto getSMainEntityType(CtCpRuleElement ctCpRuleElement) {
        // Source entries are keyed by the current request's tenant and account, and by the rule's
        // monitor date field, basis and compared fields.
        String key = getKey(RequestContext.get().getTenantId(), RequestContext.get().getAccountId(),
                ctCpRuleElement.getsEntityKey()) + ctCpRuleElement.getMonitordatefield()
                + getRuleFieldsKey(ctCpRuleElement);

        if (StringUtils.isBlank(this.iFormView.getPageCache().get(key))) {

            MainEntityTypeDto mainEntityTypeDto = CtGetEntityInfo.getSMainEntityType(ctCpRuleElement);

            this.iFormView.getPageCache().put(key, SerializationUtils.toJsonString(mainEntityTypeDto));

            return mainEntityTypeDto;

        } else {

            String entityInfo = this.iFormView.getPageCache().get(key);
            return SerializationUtils.fromJsonString(entityInfo, MainEntityTypeDto.class);

        }
    }

    /**
     * The rule's basis and compared fields as JSON, the part of both cache keys that tells rules
     * on the same entity apart.
     */
    private static String getRuleFieldsKey(CtCpRuleElement ctCpRuleElement) {
        return SerializationUtils.toJsonString(ctCpRuleElement.getCpBasis()) + SerializationUtils.toJsonString(ctCpRuleElement.getCpField());
    }

    /**
     * Joins the three values by plain concatenation with no separator: tenant "t1", account "a2"
     * and entity "bill" give "t1a2bill".
     */
    private String getKey(String tenantId, String accountId, String entityNumber) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(tenantId);
        stringBuilder.append(accountId);
        stringBuilder.append(entityNumber);
        return stringBuilder.toString();
    }
}

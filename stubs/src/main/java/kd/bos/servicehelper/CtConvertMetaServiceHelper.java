// Stand-in for the platform (not the real platform): reads cross-tenant conversion rules (bos_ctbotp_convertrule).
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.ctbotp.CtConvertRuleElement;
import kd.bos.orm.query.QFilter;

public class CtConvertMetaServiceHelper {

    // The enabled conversion rules from the source entity of the source tenant to the target entity of the target
    // tenant, read from the source tenant's database.
    public static List<CtConvertRuleElement> loadRules(String sTenantId, String sAccountId, String sEntity,
            String tTenantId, String tAccountId, String tEntity) {
        RequestContext caller = RequestContext.get();
        RequestContext source = caller.copy();
        source.setTenantId(sTenantId);
        source.setAccountId(sAccountId);
        RequestContext.set(source);
        try {
            QFilter filter = new QFilter("sentitynumber", "=", sEntity).and(new QFilter("tentitynumber", "=", tEntity))
                    .and(new QFilter("ttenantid", "=", tTenantId)).and(new QFilter("taccountid", "=", tAccountId))
                    .and(new QFilter("enable", "=", Boolean.TRUE));
            List<CtConvertRuleElement> rules = new ArrayList<>();
            for (DynamicObject rule : BusinessDataServiceHelper.load("bos_ctbotp_convertrule", "id,name", new QFilter[]{filter})) {
                CtConvertRuleElement element = new CtConvertRuleElement();
                element.setId(rule.getString("id"));
                element.setName((LocaleString) rule.get("name"));
                rules.add(element);
            }
            return rules;
        } finally {
            RequestContext.set(caller);
        }
    }
}

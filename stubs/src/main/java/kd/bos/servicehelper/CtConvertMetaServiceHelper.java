// Stand-in for the platform (not the real platform): reads cross-tenant conversion rules.
package kd.bos.servicehelper;

import java.util.List;

import kd.bos.entity.ctbotp.CtConvertRuleElement;

public class CtConvertMetaServiceHelper {

    private CtConvertMetaServiceHelper() {
    }

    // The conversion rules from the source entity of the source tenant to the target entity of the target tenant.
    public static List<CtConvertRuleElement> loadRules(String sTenantId, String sAccountId, String sEntity,
            String tTenantId, String tAccountId, String tEntity) {
        throw new UnsupportedOperationException("not yet: Scheme editor, scheme list and scheme delete (J3, J1, J20)");
    }
}

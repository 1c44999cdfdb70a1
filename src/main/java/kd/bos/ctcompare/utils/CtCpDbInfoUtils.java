package kd.bos.ctcompare.utils;

import kd.bos.ctcompare.entity.CtCpDbInfo;
import kd.bos.ctcompare.entity.CtCpRuleElement;
import kd.bos.ctcompare.metadata.CtCpRuleMetadata;
import kd.bos.ctcompare.servicehelper.CpRuleMetaServiceHelper;
import kd.bos.entity.EntityMetadataCache;

public class CtCpDbInfoUtils {

    private CtCpDbInfoUtils() {
    }

    // Route key and table names of the scheme's result tables, or null for a scheme without them.
    // The route is the source entity's; the tables are the ones in the scheme's schema config.
    public static CtCpDbInfo getDbInfo(String cpSchemeId) {
        CtCpRuleMetadata ctCpRuleMetadata = CpRuleMetaServiceHelper.loadMeta(cpSchemeId, false);
        if (ctCpRuleMetadata == null || ctCpRuleMetadata.getRuleElement().getCtCpSchemaConfig() == null) {
            return null;
        }
        CtCpRuleElement ruleElement = ctCpRuleMetadata.getRuleElement();
        CtCpDbInfo ctCpDbInfo = new CtCpDbInfo();
        ctCpDbInfo.setDbRouteKey(EntityMetadataCache.getDataEntityType(ruleElement.getsEntityKey()).getDBRouteKey());
        ctCpDbInfo.setBillTaskTbName(ruleElement.getCtCpSchemaConfig().getBillCpTaskTb());
        ctCpDbInfo.setBillBatchTaskTbName(ruleElement.getCtCpSchemaConfig().getCpTaskBatchTb());
        return ctCpDbInfo;
    }
}

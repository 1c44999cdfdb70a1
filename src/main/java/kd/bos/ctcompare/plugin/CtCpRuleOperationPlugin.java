/*
 * Deletes each compare scheme's scheduled job and plan when the operation's transaction begins.
 * For every entity in the operation, it loads the scheme metadata by primary key and passes the
 * job id and plan id held by its rule element to JobUtil.deleteJobAndPlan.
 */
package kd.bos.ctcompare.plugin;

import kd.bos.ctcompare.metadata.CtCpRuleMetadata;
import kd.bos.ctcompare.servicehelper.CpRuleMetaServiceHelper;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.svc.schedule.JobUtil;

/**
 * 删除对比方案时删除关联的作业及计划
 */
public class CtCpRuleOperationPlugin extends AbstractOperationServicePlugIn {

    private static Log log = LogFactory.getLog(CtCpRuleOperationPlugin.class);

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        for (DynamicObject dynamicObject : e.getDataEntities()){
            String cpSchemeId = String.valueOf(dynamicObject.getPkValue());
            CtCpRuleMetadata ctCpRuleMetadata = CpRuleMetaServiceHelper.loadMeta(cpSchemeId,false);
            //删除定时任务
            JobUtil.deleteJobAndPlan(ctCpRuleMetadata.getRuleElement().getJobId(),ctCpRuleMetadata.getRuleElement().getPlanId());
        }
    }

}

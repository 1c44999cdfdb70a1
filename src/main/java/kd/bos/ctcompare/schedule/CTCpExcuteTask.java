/*
 * Scheduled job that reads the monitor scheme id from the job parameters and passes it to
 * CtCpMonitorServiceHelper.doMonitorScheme, wrapped in a CtCpMonitorArgs, to run that scheme.
 */
package kd.bos.ctcompare.schedule;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.ctcompare.entity.monitor.CtCpMonitorArgs;
import kd.bos.ctcompare.monitor.CtCpMonitorServiceHelper;
import kd.bos.exception.KDException;
import kd.bos.schedule.executor.AbstractTask;

/**
 * 自动对比
 */
public class CTCpExcuteTask extends AbstractTask {


    @Override
    public void execute(RequestContext context, Map<String, Object> params) throws KDException {
        // 监控方案
        Long monitorSchemeId = (Long) params.get("monitorSchemeId");
        // A missing parameter leaves the id null, and null is set on the args unchanged; a value
        // that is not a Long fails the cast above.
        CtCpMonitorArgs ctCpMonitorArgs = new CtCpMonitorArgs();
        ctCpMonitorArgs.setMonitorSchemeId(monitorSchemeId);
        CtCpMonitorServiceHelper.doMonitorScheme(ctCpMonitorArgs);


    }
}

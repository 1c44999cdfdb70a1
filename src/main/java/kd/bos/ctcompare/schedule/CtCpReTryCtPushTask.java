/*
 * Scheduled job that reads a comparison scheme id from the job parameters. When the id is present,
 * it calls CtCpRetryServiceHelper.autoPushCpData to push that scheme's comparison data again, and
 * logs the time taken in whole seconds.
 */
package kd.bos.ctcompare.schedule;

import java.util.Date;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.ctcompare.retry.CtCpRetryServiceHelper;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.TimeServiceHelper;

/**
 * 重试推送对比数据
 */
public class CtCpReTryCtPushTask extends AbstractTask {
    private static final Log LOG = LogFactory.getLog(CtCpReTryCtPushTask.class);

    private static final String FORMID_CTCOMPARE_TASK = "bos_ctcompare_task";

    private static final String KEY_ID = "id";

    private static final String KEY_CP_SCHEME_ID = "cpschemeid";

    private static final String taskSelectFields = KEY_ID + "," + KEY_CP_SCHEME_ID;


    /**
     * 对比方案ID
     */
    private String cpSchemeId = "";

    @Override
    public void execute(RequestContext rc, Map<String, Object> params) throws KDException {
        LOG.info("清理对比任务日志：开始");
        Date startTime = TimeServiceHelper.now();
        setParams(params);
        // A missing or blank parameter leaves cpSchemeId empty, and the job returns without
        // pushing and without the end log.
        if (StringUtils.isBlank(cpSchemeId)) {
            return;
        }
        CtCpRetryServiceHelper.autoPushCpData(cpSchemeId);

        Date endTime = TimeServiceHelper.now();
        long seconds = (endTime.getTime() - startTime.getTime()) / 1000;
        LOG.info(String.format("清理对比任务结束，耗时%s秒", seconds));
    }

    private void setParams(Map<String, Object> params) {
        Object cpSchemeIdParam = params.get(KEY_CP_SCHEME_ID);
        if (StringUtils.isNotBlank(cpSchemeIdParam)) {
            // The id is kept in an instance field that is only ever overwritten here, so when the
            // parameter is blank the field keeps any value an earlier execute on the same instance
            // stored.
            this.cpSchemeId = cpSchemeIdParam.toString();
        }
    }
}

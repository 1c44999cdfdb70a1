/*
 * Edits a monitoring setting for the comparison dashboard and keeps one scheduler job and plan in
 * step with it. Before a save it caps the selected schemes at 20, requires a whole-hour execution
 * time (seconds of the day, -1 meaning unset) and fills in empty job and plan ids. After a
 * successful save it recreates the job under that id, then creates or updates the plan under its
 * id. It writes both returned ids back to the record and leaves the record's key in the
 * parent page cache before closing.
 */
package kd.bos.ctcompare.plugin;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import kd.bos.ctcompare.enums.CtCpMonitorFrequencyType;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.id.ID;
import kd.bos.lang.Lang;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.bos.schedule.api.PlanInfo;
import kd.bos.schedule.api.RepeatModeEnum;
import kd.bos.schedule.api.ScheduleManager;
import kd.bos.schedule.server.JobDispatcherProxy;
import kd.bos.service.KDDateFormatUtils;
import kd.bos.service.KDDateUtils;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class CtCpKeyboardSettingPlugin extends AbstractFormPlugin {

    private static final String EXECUTION_FREQUENCY = "execution_frequency";
    private static final String EXECUTION_TIME = "execution_time";
    private static final String COMPARE_SCHEME = "compare_scheme";
    private static final String FIELD_PLAN_ID = "plan_id";
    private static final String FIELD_JOB_ID = "job_id";
    private static final String BOS_CTCOMPARE_FORMPLUGIN = "bos-ctcompare-formplugin";
    /**
     * 保存
     */
    private static final String BUTTON_SAVE = "save";

    /**
     * 取消
     */
    private static final String BUTTON_CLOSE = "close";
    /**
     * This is the same key string that CtCpMonitorRstListPlugin reads from its report custom
     * parameters as the monitor scheme id.
     */
    private static final String CACHE_KEY_MONITOR_SETTING_ID = "CACHEKEY_MONITOR_SETTING_ID";

    @Override
    public void registerListener(EventObject e) {
        addClickListeners(BUTTON_SAVE);
        addClickListeners(BUTTON_CLOSE);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        AbstractOperate operation = (AbstractOperate) args.getSource();
        String operateKey = operation.getOperateKey();
        if (StringUtils.equals(BUTTON_SAVE, operateKey)) {
            DynamicObject dataEntity = this.getModel().getDataEntity();
            int time = dataEntity.getInt(EXECUTION_TIME);

            DynamicObjectCollection compareScheme = dataEntity.getDynamicObjectCollection(COMPARE_SCHEME);
            if (compareScheme.size() > 20) {
                args.setCancel(true);
                this.getView().showErrorNotification(
                        ResManager.loadKDString("所选方案超过20个，不允许保存。", "CtCpKeyboardSettingPlugin_3", BOS_CTCOMPARE_FORMPLUGIN, new Object[0]));
                return;
            }
            // -1 skips the whole-hour check, and any other value must be a valid second of the
            // day. For example, 32400 is 09:00:00 and passes, while 32460 is 09:01:00 and cancels
            // the save.
            if (time != -1 && !isHourlyTime(Long.parseLong(String.valueOf(time)))) {
                args.setCancel(Boolean.TRUE);
                this.getView().showErrorNotification(
                        ResManager.loadKDString("执行时间仅支持选择整点。", "CtCpKeyboardSettingPlugin_4", BOS_CTCOMPARE_FORMPLUGIN, new Object[0]));
                return;
            }

            // Ids are generated here, before the save, so the saved record already holds the job
            // and plan ids that syncJob and syncPlan read afterwards.
            Object jobId = this.getView().getModel().getValue(FIELD_JOB_ID);
            if (ObjectUtils.isEmpty(jobId)) {
                this.getView().getModel().setValue(FIELD_JOB_ID, Long.valueOf(ID.genLongId()));
            }
            Object planId = this.getView().getModel().getValue(FIELD_PLAN_ID);
            if (ObjectUtils.isEmpty(planId)) {
                this.getView().getModel().setValue(FIELD_PLAN_ID, Long.valueOf(ID.genLongId()));
            }

        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        if (StringUtils.equals(BUTTON_SAVE, operateKey)) {
            // A failed save leaves the scheduler untouched.
            if (!afterDoOperationEventArgs.getOperationResult().isSuccess()) {
                return;
            }
            //根据配置，创建job、plan
            JobDispatcherProxy jobProxy = new JobDispatcherProxy();

            // The job is synced first because the plan needs the job id that createJob returns.
            String jobId = syncJob(jobProxy);
            String planId = syncPlan(jobProxy, jobId);
            //保存jobid、plan
            DynamicObject dataEntity = this.getView().getModel().getDataEntity();
            dataEntity.set(FIELD_JOB_ID, jobId);
            dataEntity.set(FIELD_PLAN_ID, planId);
            // The record is updated again with the ids the scheduler actually returned.
            SaveServiceHelper.update(new DynamicObject[]{dataEntity});
            //刷新父页面列表
            this.getView().getParentView().getPageCache().put(CACHE_KEY_MONITOR_SETTING_ID,
                    String.valueOf(this.getView().getModel().getDataEntity().getPkValue()));
            // Clearing the changed flag lets the form close without being treated as modified
            // after this second update.
            getModel().setDataChanged(Boolean.FALSE);
            this.getView().close();
        }
    }

    @Override
    public void click(EventObject evt) {
        Control control = (Control) evt.getSource();
        if (StringUtils.equals(control.getKey(), BUTTON_CLOSE)) {
            // The close button discards edits without saving.
            getModel().setDataChanged(Boolean.FALSE);
            getView().close();
        }
    }

    private String syncJob(JobDispatcherProxy jobProxy) {
        String jobId = (String) getModel().getValue(FIELD_JOB_ID);
        // Any job already under this id is deleted and the same id is reused for the new job. The
        // schedule manager is told of the change only when a deletion actually happened.
        boolean success = jobProxy.deleteJob(jobId);
        if (success) {
            ScheduleManager scheduleManager = ServiceFactory.getService(ScheduleManager.class);
            scheduleManager.afterUpdateJob(jobId);
        }

        // 创建job，并保存jobid
        JobInfo jobInfo = new JobInfo();
        jobInfo.setId(jobId);
        jobInfo.setName(ResManager.getLocaleString("监控看板对比任务_调度作业", "CtCpKeyboardSettingPlugin_1", BOS_CTCOMPARE_FORMPLUGIN).getLocaleValue());
        jobInfo.setNumber("monitor_cp_compare_job");
        jobInfo.setTaskClassname("kd.bos.ctcompare.schedule.CTCpExcuteTask");//反射
        jobInfo.setAppId(this.getView().getFormShowParameter().getAppId());
        jobInfo.setJobType(JobType.BIZ);
        jobInfo.setRunByLang(Lang.get());
        createTaskDefineId(jobInfo);
        // 比对首页id   监控比对
        Map<String, Object> params = new HashMap<>();
        // The job's only parameter is the setting's primary key, under monitorSchemeId.
        params.put("monitorSchemeId", getModel().getDataEntity().getPkValue());
        jobInfo.setParams(params);
        return jobProxy.createJob(jobInfo);
    }

    private static void createTaskDefineId(JobInfo jobInfo) {
        // Every job from this form shares one task definition with this fixed id. The row is
        // created on first use, and its appid falls back to bos when the form has no app id.
        String taskDefinedId = "CtCpExcuteProgram"; //sch_taskdefine表主键
        jobInfo.setTaskDefineId(taskDefinedId);
        if (!QueryServiceHelper.exists("sch_taskdefine", taskDefinedId)) {
            DynamicObject taskDefine = BusinessDataServiceHelper.newDynamicObject("sch_taskdefine");
            taskDefine.set("id", taskDefinedId);
            taskDefine.set("classname", jobInfo.getTaskClassname());
            taskDefine.set("number", jobInfo.getNumber());
            taskDefine.set("name", ResManager.getLocaleString("对比方案执行类", "CtCpKeyboardSettingPlugin_0", BOS_CTCOMPARE_FORMPLUGIN));
            String appId = jobInfo.getAppId();
            taskDefine.set("appid", StringUtils.isBlank(appId) ? "bos" : appId);
            SaveServiceHelper.save(new DynamicObject[]{taskDefine});
        }
    }

    private String syncPlan(JobDispatcherProxy jobProxy, String jobId) {
        PlanInfo planInfo = createPlanInfo();
        planInfo.setNumber("monitor_cp_compare_plan");
        planInfo.setEnable(true);
        planInfo.setName(ResManager.getLocaleString("监控看板对比任务_调度计划", "CtCpKeyboardSettingPlugin_2", BOS_CTCOMPARE_FORMPLUGIN).getLocaleValue());
        planInfo.setJobId(jobId);
        String planId = (String) getModel().getValue(FIELD_PLAN_ID);
        planInfo.setId(planId);
        List<QFilter> qFilters = new ArrayList<>(16);
        qFilters.add(new QFilter("id", "=", planId));
        // The setting's own plan is updated when it exists; otherwise a new plan is created with
        // the model's id.
        DynamicObject existingPlan = QueryServiceHelper.queryOne("sch_schedule", "id,number", qFilters.toArray(new QFilter[0]));
        if (existingPlan != null) {
            return jobProxy.updatePlan(planInfo);
        }
        return jobProxy.createPlan(planInfo);
    }

    private PlanInfo createPlanInfo() {
        String frequency = String.valueOf(getModel().getValue(EXECUTION_FREQUENCY));
        Integer executionTime = (Integer) getModel().getValue(EXECUTION_TIME);
        PlanInfo planInfo = new PlanInfo();
        Calendar startCalendar = Calendar.getInstance();
        LocalDateTime now = LocalDateTime.now();
        String currentDate = now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The seconds become an epoch offset formatted in UTC, which yields the time of day. For
        // example, 32400 becomes 09:00:00 and -1 becomes 23:59:59.
        String executionTimeStr = simpleDateFormat.format(getDate(executionTime));
        String startTimeStr = currentDate + " " + executionTimeStr;
        // The start is today's date joined with that time of day.
        Date startDate = KDDateUtils.parseDateTime(startTimeStr);
        startCalendar.setTime(startDate);
        planInfo.setStartTime(startCalendar);
        Calendar endCalendar = Calendar.getInstance();
        // The end is 100 years after the start date, at the same time of day.
        Date endDate = KDDateUtils.addYears(startDate, 100);
        String endTimeStr = KDDateFormatUtils.getDateFormat().format(endDate) + " " + executionTimeStr;
        endCalendar.setTime(KDDateUtils.parseDateTime(endTimeStr));
        planInfo.setEndTime(endCalendar);

        // 每天 每3天
        if (CtCpMonitorFrequencyType.One_Day.getId().equals(frequency)) {
            planInfo.setRepeatMode(RepeatModeEnum.ByDays);
            planInfo.setPeriod(1);
        } else if (CtCpMonitorFrequencyType.THREE_DAY.getId().equals(frequency)) {
            planInfo.setRepeatMode(RepeatModeEnum.ByDays);
            planInfo.setPeriod(3);
        }
        return planInfo;
    }


    /**
     * 是否小时为单位
     */
    private boolean isHourlyTime(long totalSeconds) {
        // ofSecondOfDay accepts only 0 to 86399 and throws outside that range. For example, 3600
        // gives 01:00:00, which is on an hour boundary.
        LocalTime time = LocalTime.ofSecondOfDay(totalSeconds);
        return (time.getMinute() == 0) && (time.getSecond() == 0);
    }


    private Date getDate(long seconds) {
        // Seconds are scaled to milliseconds since the epoch, so the result only means a time of
        // day when formatted in UTC, as createPlanInfo does.
        return new Date(seconds * 1000);
    }

}

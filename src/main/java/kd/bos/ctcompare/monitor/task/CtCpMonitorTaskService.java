/*
 * Maps monitor task rows to CtCpMonitorTask objects holding id, status and monitor scheme. It
 * finds tasks by status within a day window or by id, and sets a task's status. Every call loads
 * the rows afresh through the ORM.
 */
package kd.bos.ctcompare.monitor.task;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

import kd.bos.ctcompare.entity.monitor.CtCpMonitorTask;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Reads and writes monitor tasks (bos_ctcp_monitortask) through the ORM.
 */
public class CtCpMonitorTaskService {

    private static final String FORMID_MONITOR_TASK = "bos_ctcp_monitortask";
    private static final String KEY_STATUS = "status";

    private CtCpMonitorTaskService() {
    }

    // Monitor tasks in the status created in the last days.
    public static List<CtCpMonitorTask> queryMonitorTaskByStatus(String status, int days) {
        List<CtCpMonitorTask> tasks = new ArrayList<>();
        // The window is now minus the given days, to the millisecond; days=1 at 15:00 matches
        // tasks created since 15:00 the day before.
        for (DynamicObject taskDym : BusinessDataServiceHelper.load(FORMID_MONITOR_TASK, "id,status,monitorscheme", new QFilter[]{
                new QFilter(KEY_STATUS, "=", status), new QFilter("createtime", ">=", DateUtils.addDays(new Date(), -days))})) {
            tasks.add(toTask(taskDym));
        }
        return tasks;
    }

    // The monitor task with this id, or null when there is none.
    public static CtCpMonitorTask queryMonitorTaskById(Long id) {
        DynamicObject taskDym = BusinessDataServiceHelper.loadSingle(id, FORMID_MONITOR_TASK);
        return taskDym == null ? null : toTask(taskDym);
    }

    public static void updateTaskStatus(Long id, String status) {
        // A missing id leaves taskDym null, so the set call throws and nothing is saved.
        DynamicObject taskDym = BusinessDataServiceHelper.loadSingle(id, FORMID_MONITOR_TASK);
        taskDym.set(KEY_STATUS, status);
        SaveServiceHelper.save(new DynamicObject[]{taskDym});
    }

    /**
     * Copies only id, status and monitorscheme, which are the fields queryMonitorTaskByStatus
     * loads; other task fields are left unset.
     */
    private static CtCpMonitorTask toTask(DynamicObject taskDym) {
        CtCpMonitorTask task = new CtCpMonitorTask();
        task.setId(taskDym.getLong("id"));
        task.setStatus(taskDym.getString(KEY_STATUS));
        task.setMonitorScheme(taskDym.getLong("monitorscheme"));
        return task;
    }
}

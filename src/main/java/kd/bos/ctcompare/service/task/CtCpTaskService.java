/*
 * Reads compare task records of bos_ctcompare_task into CtCpTask values and writes back their
 * status or delete flag. Reads select a fixed field list and copy each record into a new CtCpTask.
 * Writes load whole records, change one field and save them, so the other fields keep their stored
 * values. Monitor completion is judged by counting task records in status S.
 */
package kd.bos.ctcompare.service.task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.ctcompare.entity.task.CtCpTask;
import kd.bos.ctcompare.enums.CtCpTaskStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Reads and writes compare tasks (bos_ctcompare_task) through the ORM.
 */
public class CtCpTaskService {

    private static final String FORMID_CTCOMPARE_TASK = "bos_ctcompare_task";
    /**
     * Every key read in queryTasks must appear in this list.
     */
    private static final String TASK_SELECT_FIELDS = "id,cpschemeid,sentitykey,status,requestparam,isdelete,createtime";
    private static final String KEY_ID = "id";
    private static final String KEY_CP_SCHEME_ID = "cpschemeid";
    private static final String KEY_SENTITYKEY = "sentitykey";
    private static final String KEY_STATUS = "status";
    private static final String KEY_REQUESTPARAM = "requestparam";
    private static final String KEY_ISDELETE = "isdelete";
    private static final String KEY_CREATETIME = "createtime";

    private CtCpTaskService() {
    }

    // True when the compare tasks of the monitor task have finished for all its schemes.
    public static boolean isFinishByMonitorId(Long monitorTaskId, int cpSchemeCount) {
        // This counts status-S records of the monitor task, not distinct schemes. Example: with 3
        // schemes, 2 finished records give false and 3 give true.
        DynamicObject[] finished = BusinessDataServiceHelper.load(FORMID_CTCOMPARE_TASK, KEY_ID, new QFilter[]{
                new QFilter("monitortaskid", "=", monitorTaskId), new QFilter(KEY_STATUS, "=", CtCpTaskStatus.S.name())});
        return finished.length >= cpSchemeCount;
    }

    public static List<CtCpTask> queryTaskWorking(String status) {
        // Returns the tasks whose status equals the given value exactly. An unmatched value gives
        // an empty list.
        return queryTasks(new QFilter(KEY_STATUS, "=", status));
    }

    // Writes the task's status to its record; the other values stay.
    public static void updateTask(CtCpTask task) {
        DynamicObject[] taskDyms = loadTasks(new QFilter(KEY_ID, "=", task.getId()));
        for (DynamicObject taskDym : taskDyms) {
            // The loop runs once at most for a single id. When no record matches, an empty array
            // is saved.
            taskDym.set(KEY_STATUS, task.getStatus());
        }
        SaveServiceHelper.save(taskDyms);
    }

    public static void updateTaskDeleteStatus(List<CtCpTask> tasks) {
        // When two tasks share an id, the later one's flag wins.
        Map<Long, Boolean> deleteById = new HashMap<>(tasks.size());
        for (CtCpTask task : tasks) {
            deleteById.put(task.getId(), task.isDelete());
        }
        DynamicObject[] taskDyms = loadTasks(new QFilter(KEY_ID, "in", deleteById.keySet()));
        for (DynamicObject taskDym : taskDyms) {
            // The flag is looked up by each loaded record's id, which the "in" filter limits to
            // keys of the map.
            taskDym.set(KEY_ISDELETE, deleteById.get(taskDym.getLong(KEY_ID)));
        }
        SaveServiceHelper.save(taskDyms);
    }

    public static List<Long> queryTaskIsDelete() {
        List<Long> ids = new ArrayList<>(16);
        // Only "id" is selected, since callers need just the ids of tasks flagged as deleted.
        for (DynamicObject taskDym : BusinessDataServiceHelper.load(FORMID_CTCOMPARE_TASK, KEY_ID,
                new QFilter[]{new QFilter(KEY_ISDELETE, "=", Boolean.TRUE)})) {
            ids.add(taskDym.getLong(KEY_ID));
        }
        return ids;
    }

    // The task with this id, or null when there is none.
    public static CtCpTask queryTaskById(Long id) {
        List<CtCpTask> tasks = queryTasks(new QFilter(KEY_ID, "=", id));
        // With an id filter at most one task is expected, and the first one is taken.
        return tasks.isEmpty() ? null : tasks.get(0);
    }

    private static List<CtCpTask> queryTasks(QFilter filter) {
        List<CtCpTask> tasks = new ArrayList<>(16);
        for (DynamicObject taskDym : BusinessDataServiceHelper.load(FORMID_CTCOMPARE_TASK, TASK_SELECT_FIELDS, new QFilter[]{filter})) {
            CtCpTask task = new CtCpTask();
            task.setId(taskDym.getLong(KEY_ID));
            task.setCpSchemeId(taskDym.getString(KEY_CP_SCHEME_ID));
            task.setsEntityKey(taskDym.getString(KEY_SENTITYKEY));
            task.setStatus(taskDym.getString(KEY_STATUS));
            task.setRequestparam(taskDym.getString(KEY_REQUESTPARAM));
            task.setDelete(taskDym.getBoolean(KEY_ISDELETE));
            task.setCreateTime(taskDym.getDate(KEY_CREATETIME));
            tasks.add(task);
        }
        return tasks;
    }

    // All fields of the matching tasks, so that saving them back keeps the values not changed.
    private static DynamicObject[] loadTasks(QFilter filter) {
        // loadFromCache returns a map keyed by id; only its values are kept.
        return BusinessDataServiceHelper.loadFromCache(FORMID_CTCOMPARE_TASK, new QFilter[]{filter}).values().toArray(new DynamicObject[0]);
    }
}

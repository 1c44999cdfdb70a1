/*
 * Runs the three housekeeping jobs directly, each with the source context and a param map, against
 * tasks of scheme CP1 built by the task helper. Each task gets one batch row per given status plus
 * one result row per batch, so a kept task with a single batch counts 2 rows. The tests check that
 * working tasks whose batches are all done finish, that flag-deleted tasks go away together with
 * their rows, and that tasks older than the default storage days go away as well.
 */
package kd.bos.ctcompare.schedule;

import static kd.bos.ctcompare.service.CtCpComparisonData.BCP_TB;
import static kd.bos.ctcompare.service.CtCpComparisonData.BILL;
import static kd.bos.ctcompare.service.CtCpComparisonData.CP_TB;
import static kd.bos.ctcompare.service.CtCpComparisonData.save;
import static kd.bos.ctcompare.service.CtCpComparisonData.saveRow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.algo.DataSet;
import kd.bos.ctcompare.service.CtCpComparisonData;
import kd.bos.ctcompare.service.task.CtCpTaskService;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;

/** The housekeeping jobs, each run with its params on tasks of scheme CP1. */
class CtCpHousekeepingTest {

    /**
     * Constructing this leaves the source tenant current, and the tasks and jobs run there.
     */
    private final CtCpComparisonData data = new CtCpComparisonData();

    @BeforeEach
    void schemeCP1() {
        CtCpComparisonData.saveScheme("1", BILL);
    }

    @Test
    void aWorkingTaskWithAllBatchesDoneBecomesFinishedWhileARunningOneStaysWorkingAndOneOfADeletedSchemeIsSkipped() {
        // A working task of a scheme that does not exist; the check must skip it and still finish
        // the others.
        save("bos_ctcompare_task", "cpschemeid", "DELETED", "sentitykey", BILL, "status", "B", "isdelete", false, "createtime", new Date());
        // Every batch done (C) turns the task to S, while a batch still at B keeps its task
        // working.
        long done = task("B", new Date(), "C", "C");
        long running = task("B", new Date(), "C", "B");

        new CtCpCheckTaskFinshTask().execute(data.source, new HashMap<>());

        assertEquals("S", CtCpTaskService.queryTaskById(done).getStatus());
        assertEquals("B", CtCpTaskService.queryTaskById(running).getStatus());
    }

    @Test
    void flagDeletedTasksAreRemovedWithTheirRowsOnly() {
        // Both tasks are finished; only the flag decides which one is cleared.
        long deleted = task("S", new Date(), "C");
        long kept = task("S", new Date(), "C");
        CtCpComparisonData.flagDelete(deleted);

        new CtCpTaskClearDeleteTask().execute(data.source, new HashMap<>());

        assertNull(CtCpTaskService.queryTaskById(deleted));
        assertEquals(0, countRows(deleted));
        assertNotNull(CtCpTaskService.queryTaskById(kept));
        // The kept task still has its batch row and its result row.
        assertEquals(2, countRows(kept));
    }

    @Test
    void tasksOlderThanTheDefaultThreeDaysAreRemovedWithTheirRows() {
        // Five days is past the default three, and one day is not.
        long old = task("S", DateUtils.addDays(new Date(), -5), "C");
        long recent = task("S", DateUtils.addDays(new Date(), -1), "C");

        // 0 falls back to 3 days; the missing round counts fall back to 10 rounds of 100.
        new CtCpTaskClearTask().execute(data.source, Map.<String, Object>of("storageDays", "0"));

        assertNull(CtCpTaskService.queryTaskById(old));
        assertEquals(0, countRows(old));
        assertNotNull(CtCpTaskService.queryTaskById(recent));
        assertEquals(2, countRows(recent));
    }

    // A task of CP1 with one batch row of each given status and one result row per batch.
    private static long task(String status, Date createTime, String... batchStatuses) {
        // The id comes from the saved object, and it links the batch and result rows below.
        long id = save("bos_ctcompare_task", "cpschemeid", "CP1", "sentitykey", BILL, "status", status, "isdelete", false,
                "createtime", createTime).getLong("id");
        for (String batchStatus : batchStatuses) {
            saveRow(true, BCP_TB, "cptaskid", id, "status", batchStatus);
            saveRow(false, CP_TB, "cptaskid", id, "status", "S");
        }
        return id;
    }

    // Result rows plus batch rows of the task.
    private static long countRows(long taskId) {
        // Adds the two counts in a single SELECT, binding the task id once for each subquery.
        SqlBuilder sql = new SqlBuilder().append("SELECT (SELECT COUNT(1) FROM " + CP_TB + " WHERE FCPTASKID = ?) + (SELECT COUNT(1) FROM "
                + BCP_TB + " WHERE FCPTASKID = ?)", taskId, taskId);
        // try-with-resources closes the DataSet; the query always yields one row.
        try (DataSet ds = DB.queryDataSet("test", new DBRoute("sys"), sql)) {
            return ds.next().getLong(0);
        }
    }
}

package kd.bos.ctcompare.schedule;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.ctcompare.entity.CtCpDbInfo;
import kd.bos.ctcompare.service.task.CtCpTaskService;

class CtCpCheckTaskFinshTaskTest {

    @Test
    void taskWithAllBatchesDoneBecomesFinishedWhileRunningOneStaysWorking() {
        RequestContext rc = CtCpTestData.newTenant();
        CtCpDbInfo dbInfo = CtCpTestData.saveScheme("S1");
        long done = CtCpTestData.saveTask("S1", "B", new Date());
        CtCpTestData.saveRows(dbInfo, done, "C");
        CtCpTestData.saveRows(dbInfo, done, "C");
        long running = CtCpTestData.saveTask("S1", "B", new Date());
        CtCpTestData.saveRows(dbInfo, running, "C");
        CtCpTestData.saveRows(dbInfo, running, "B");

        new CtCpCheckTaskFinshTask().execute(rc, new HashMap<>());

        assertEquals("S", CtCpTaskService.queryTaskById(done).getStatus());
        assertEquals("B", CtCpTaskService.queryTaskById(running).getStatus());
    }
}

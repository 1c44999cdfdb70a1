package kd.bos.ctcompare.schedule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.ctcompare.entity.CtCpDbInfo;
import kd.bos.ctcompare.entity.task.CtCpTask;
import kd.bos.ctcompare.service.task.CtCpTaskService;

class CtCpTaskClearDeleteTaskTest {

    @Test
    void flagDeletedTasksAreRemovedWithTheirRowsOnly() {
        RequestContext rc = CtCpTestData.newTenant();
        CtCpDbInfo dbInfo = CtCpTestData.saveScheme("S1");
        long deleted = CtCpTestData.saveTask("S1", "S", new Date());
        CtCpTestData.saveRows(dbInfo, deleted, "C");
        long kept = CtCpTestData.saveTask("S1", "S", new Date());
        CtCpTestData.saveRows(dbInfo, kept, "C");
        CtCpTask flag = new CtCpTask();
        flag.setId(deleted);
        flag.setDelete(true);
        CtCpTaskService.updateTaskDeleteStatus(Collections.singletonList(flag));

        new CtCpTaskClearDeleteTask().execute(rc, new HashMap<>());

        assertNull(CtCpTaskService.queryTaskById(deleted));
        assertEquals(0, CtCpTestData.countRows(dbInfo, deleted));
        assertNotNull(CtCpTaskService.queryTaskById(kept));
        assertEquals(2, CtCpTestData.countRows(dbInfo, kept));
    }
}

package kd.bos.ctcompare.schedule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.ctcompare.entity.CtCpDbInfo;
import kd.bos.ctcompare.service.task.CtCpTaskService;

class CtCpTaskClearTaskTest {

    @Test
    void tasksOlderThanTheDefaultThreeDaysAreRemovedWithTheirRows() {
        RequestContext rc = CtCpTestData.newTenant();
        CtCpDbInfo dbInfo = CtCpTestData.saveScheme("S1");
        long old = CtCpTestData.saveTask("S1", "S", DateUtils.addDays(new Date(), -5));
        CtCpTestData.saveRows(dbInfo, old, "C");
        long recent = CtCpTestData.saveTask("S1", "S", DateUtils.addDays(new Date(), -1));
        CtCpTestData.saveRows(dbInfo, recent, "C");

        // 0 falls back to 3 days; the missing round counts fall back to 10 rounds of 100.
        new CtCpTaskClearTask().execute(rc, Map.<String, Object>of("storageDays", "0"));

        assertNull(CtCpTaskService.queryTaskById(old));
        assertEquals(0, CtCpTestData.countRows(dbInfo, old));
        assertNotNull(CtCpTaskService.queryTaskById(recent));
        assertEquals(2, CtCpTestData.countRows(dbInfo, recent));
    }
}

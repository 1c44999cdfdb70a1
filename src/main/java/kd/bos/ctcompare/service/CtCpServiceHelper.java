/*
 * Starts one compare run for a scheme. It reads the scheme's rule and turns the args into a
 * half-open day range. It collects the ids of the source bills that match the range and the scope
 * filters, then saves a task record in status B. Next it ensures the scheme's tables exist and
 * inserts one batch row per block of up to 200 ids. Only after every row is written does it
 * publish one message per batch, so each consumer can read its batch's ids back by batch number.
 */
package kd.bos.ctcompare.service;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.lang3.time.DateUtils;

import kd.bos.ctcompare.cptable.CtCpTableUtils;
import kd.bos.ctcompare.entity.CtCpArgs;
import kd.bos.ctcompare.entity.CtCpBillTaskArgs;
import kd.bos.ctcompare.entity.CtCpDbInfo;
import kd.bos.ctcompare.entity.CtCpRuleElement;
import kd.bos.ctcompare.enums.CtCpBillBatchTaskStatus;
import kd.bos.ctcompare.enums.CtCpTaskStatus;
import kd.bos.ctcompare.enums.CtDateRangeType;
import kd.bos.ctcompare.service.task.mq.CtCpBillTaskPublisher;
import kd.bos.ctcompare.servicehelper.CpRuleMetaServiceHelper;
import kd.bos.ctcompare.utils.CtCpDbInfoUtils;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class CtCpServiceHelper {

    // source bills per batch (one message each)
    private static final int BATCH_SIZE = 200;

    private CtCpServiceHelper() {
    }

    // Runs one comparison of the scheme named in the args over the given date range: the source bills
    // whose date field lies in the range and that pass the scheme's scope make a compare task (status B)
    // split into batches of the scheme's batch table, each published to the batch consumer.
    public static void ctcp(CtCpArgs args) {
        CtCpRuleElement rule = CpRuleMetaServiceHelper.loadMeta(args.getCpSchemeId(), false).getRuleElement();
        // range[0] is inclusive and range[1] exclusive, matching the ">=" and "<" filters below,
        // so a bill dated at exactly range[1] midnight falls outside.
        Date[] range = dateRange(args);
        List<QFilter> filters = new ArrayList<>();
        filters.add(new QFilter(rule.getMonitordatefield(), ">=", range[0]));
        filters.add(new QFilter(rule.getMonitordatefield(), "<", range[1]));
        // Each scope row adds one more filter to the same array, with its compare type and value
        // passed as stored. With no condition, only the date range limits the bills.
        FilterCondition condition = rule.getCpScore().getCondition().getFilterCondition();
        if (condition != null) {
            for (SimpleFilterRow row : condition.getFilterRow()) {
                filters.add(new QFilter(row.getFieldName(), row.getCompareType(), row.getValue()));
            }
        }
        List<Long> billIds = new ArrayList<>();
        // Only "id" is selected, since the batches carry nothing but bill ids.
        for (DynamicObject bill : BusinessDataServiceHelper.load(rule.getsEntityKey(), "id", filters.toArray(new QFilter[0]))) {
            billIds.add(bill.getLong("id"));
        }

        // One timestamp serves as the task's create time and as the create and update time of
        // every batch row of this run.
        Date now = new Date();
        DynamicObject task = BusinessDataServiceHelper.newDynamicObject("bos_ctcompare_task");
        task.set("cpschemeid", rule.getId());
        task.set("sentitykey", rule.getsEntityKey());
        task.set("status", CtCpTaskStatus.B.name());
        task.set("createtime", now);
        task.set("requestparam", SerializationUtils.toJsonString(args));
        task.set("monitortaskid", args.getMonitorTaskId());
        // The task is saved before any batch row, and its id is read after the save, because every
        // batch row and message refers to it.
        SaveServiceHelper.save(new DynamicObject[]{task});
        Long taskId = task.getLong("id");

        CtCpDbInfo dbInfo = CtCpDbInfoUtils.getDbInfo(rule.getId());
        // The batch table must exist before the inserts below write to it.
        CtCpTableUtils.ensureTables(dbInfo);
        List<CtCpBillTaskArgs> messages = new ArrayList<>();
        // Example: 450 ids give batches of 200, 200 and 50. No matching bills give no batch rows
        // and no messages, but the task record is still saved.
        for (List<Long> batch : ListUtils.partition(billIds, BATCH_SIZE)) {
            CtCpBillTaskArgs message = new CtCpBillTaskArgs();
            message.setBatchNo(ID.genLongId());
            message.setCpSchemeId(rule.getId());
            message.setTaskId(taskId);
            SqlBuilder insert = new SqlBuilder();
            // Each new row starts in status A with the total set to the batch size, zero successes
            // and failures, and the ids as a JSON list. The consumer later reads that list back by
            // FID.
            insert.append("INSERT INTO " + dbInfo.getBillBatchTaskTbName()
                    + " (FID, FCPTASKID, FSTATUS, FTOTALNUM, FSUCCESSNUM, FFAILNUM, FCREATETIME, FUPDATETIME, FBILLIDS)"
                    + " VALUES (?, ?, ?, ?, 0, 0, ?, ?, ?)", message.getBatchNo(), taskId,
                    CtCpBillBatchTaskStatus.A.name(), batch.size(), now, now, SerializationUtils.toJsonString(batch));
            DB.update(new DBRoute(dbInfo.getDbRouteKey()), insert);
            messages.add(message);
        }
        // Publishing waits until all inserts are done, so no consumer can get a batch number whose
        // row is not yet written.
        messages.forEach(CtCpBillTaskPublisher::publishMessage);
    }

    // [start, end): custom (D) takes the given days whole, the others end with today.
    private static Date[] dateRange(CtCpArgs args) {
        // Truncating to the start of today makes every range whole days.
        Date today = DateUtils.truncate(new Date(), Calendar.DATE);
        Date tomorrow = DateUtils.addDays(today, 1);
        // valueOf throws IllegalArgumentException for a name that is not one of the enum's
        // constants.
        switch (CtDateRangeType.valueOf(args.getCpDateRangeType())) {
            case A:
                return new Date[]{today, tomorrow};
            case B:
                // B starts two days back, so it spans three days including today. C starts six
                // days back, so it spans seven.
                return new Date[]{DateUtils.addDays(today, -2), tomorrow};
            case C:
                return new Date[]{DateUtils.addDays(today, -6), tomorrow};
            default:
                // Example: a start on day 3 and an end on day 5 give [day 3 00:00, day 6 00:00),
                // so the end day is included whole.
                return new Date[]{DateUtils.truncate(args.getCpDateRangeStart(), Calendar.DATE),
                        DateUtils.addDays(DateUtils.truncate(args.getCpDateRangeEnd(), Calendar.DATE), 1)};
        }
    }
}

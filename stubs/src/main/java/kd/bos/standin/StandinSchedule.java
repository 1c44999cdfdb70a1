// Stand-in for the platform (not the real platform): the scheduler's store of jobs (sch_job) and plans (sch_schedule), and running a stored job now.
package kd.bos.standin;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Jobs and plans are rows of the current tenant's database. There is no timer: the host (or a test)
 * runs a stored job with {@link #runJob(String)}. Job parameters are kept as JSON; whole numbers come
 * back as Long, as the tasks read them.
 */
public final class StandinSchedule {

    private static final ObjectMapper PARAMS = new ObjectMapper().enable(DeserializationFeature.USE_LONG_FOR_INTS);

    private StandinSchedule() {
    }

    /** Inserts or updates the job under this id (a new id when null) and returns its id. */
    public static String saveJob(String id, String number, String name, String taskClassName, Map<String, Object> params,
            String appId, String taskDefineId) {
        DynamicObject job = newRecord("sch_job", id);
        job.set("number", number);
        job.set("name", name);
        job.set("taskclassname", taskClassName);
        try {
            job.set("params", PARAMS.writeValueAsString(params));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        job.set("appid", appId);
        job.set("taskdefineid", taskDefineId);
        SaveServiceHelper.save(new DynamicObject[]{job});
        return String.valueOf(job.getPkValue());
    }

    /** Inserts or updates the plan under this id (a new id when null) and returns its id. */
    public static String savePlan(String id, String number, String name, String jobId, boolean enable, Date start, Date end,
            String repeatMode, int period) {
        DynamicObject plan = newRecord("sch_schedule", id);
        plan.set("number", number);
        plan.set("name", name);
        plan.set("jobid", jobId);
        plan.set("enable", enable);
        plan.set("starttime", start);
        plan.set("endtime", end);
        plan.set("repeatmode", repeatMode);
        plan.set("period", period);
        SaveServiceHelper.save(new DynamicObject[]{plan});
        return String.valueOf(plan.getPkValue());
    }

    /** Deletes the record of sch_job or sch_schedule with this id (none for null); true when there was one. */
    public static boolean delete(String entity, String id) {
        return DeleteServiceHelper.delete(entity, new QFilter[]{new QFilter("id", "=", id)}) > 0;
    }

    /** Runs the stored job now: a new instance of its task class executes with the current context and the job's parameters. */
    @SuppressWarnings("unchecked")
    public static void runJob(String jobId) {
        DynamicObject job = BusinessDataServiceHelper.loadSingle(jobId, "sch_job");
        Map<String, Object> params;
        try {
            params = PARAMS.readValue(job.getString("params"), HashMap.class);
        } catch (IOException e) {
            throw new IllegalStateException("Job " + jobId + ": " + e.getMessage(), e);
        }
        ((AbstractTask) FormView.newInstance(job.getString("taskclassname"))).execute(RequestContext.get(), params);
    }

    private static DynamicObject newRecord(String entity, String id) {
        DynamicObject o = BusinessDataServiceHelper.newDynamicObject(entity);
        if (id != null) {
            o.set("id", id);
        }
        return o;
    }
}

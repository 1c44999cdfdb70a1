/*
 * Builds and runs the report query that lists comparison results for one source form. The filter
 * values for source form, scheme, task and status become parameterized conditions in a SqlBuilder
 * against that form's results table, named from the form's table alias plus _cp. Results of tasks
 * that CtCpTaskService reports as deleted are always excluded. The query runs on the form's own
 * database route, and the resulting DataSet is returned unchanged.
 */
package kd.bos.ctcompare.plugin;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.ctcompare.service.task.CtCpTaskService;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.ReportQueryParam;

import org.apache.commons.collections.CollectionUtils;

public class CtCpRstListPlugin extends AbstractReportListDataPlugin {

    /**
     * Column list with aliases, so report columns bind to names such as sbillno and status instead
     * of the raw column names.
     */
    private static final String selectAllFields = "SELECT fid id,fcptaskid cptaskid,fcpschemeid cpschemeid,fsentitykey sentitykey,fsbillno sbillno,fsbillid sbillid," +
            "fttenantid ttenantid,ftaccountid taccountid,ftentitykey tentitykey,ftbillid tbillid,ftbillno tbillno,fstatus status,fbatchno batchno," +
            "fcreatetime createtime,fupdatetime updatetime,fcpschemever cpschemever ";

    private static final String SQL_FROM = "FROM ";
    private static final String SQL_WHERE = "WHERE ";
    private static final String WHERE_FID = "FID = ? ";
    private static final String FIELD_FID = "FID";
    private static final String WHERE_FSENTITYKEY = "FSENTITYKEY = ?";
    private static final String WHERE_FTENTITYKEY = "FTENTITYKEY = ?";
    private static final String WHERE_FCPSCHEMEID = "FCPSCHEMEID = ?";
    private static final String WHERE_FCPTASKID = "FCPTASKID = ?";
    private static final String WHERE_FSTATUS = "FSTATUS = ?";
    private static final String WHERE_AND = " AND ";
    private static final String FIELD_FCPTASKID = "FCPTASKID";
    /**
     * Passed to appendIn as the field text, so the generated IN list turns into an exclusion of
     * the given task ids.
     */
    private static final String FIELD_FCPTASKID_NOT = "FCPTASKID NOT";
    private static final String FIELD_FSTATUS = "FSTATUS";
    private static final String FIELD_FSENTITYKEY = "FSENTITYKEY";
    private static final String FIELD_FCPSCHEMEID = "FCPSCHEMEID";
    private static final String FIELD_FTENTITYKEY = "FTENTITYKEY";


    @Override
    public DataSet query(ReportQueryParam queryParam, Object selectedObj) throws Throwable {

        // 先查询已删除任务，用户不展示被删除任务的结果列表
        List<Long> deleteTaskIds = CtCpTaskService.queryTaskIsDelete();

        DynamicObject SBill = (DynamicObject) queryParam.getFilter().getValue("sentityfilter");
        // The source-form filter is required: its number both filters rows and picks the metadata,
        // table and route.
        String SEntityKey = SBill.getString("number");

        //方案筛选
        String cpSchemeId = "";
        Object cpScheme = queryParam.getFilter().getValue("cpschemefilter");
        if (cpScheme != null) {
            cpSchemeId = ((DynamicObject) cpScheme).getString("id");
        }

        //比对任务筛选
        Long taskId = null;
        Object taskFilter = queryParam.getFilter().getValue("taskfilter");
        // A task value of 0 is treated like no selection, so no task condition is added.
        if (taskFilter != null && (Long) taskFilter != 0L) {
            taskId = (Long) taskFilter;
        }

        //状态筛选
        String status = queryParam.getFilter().getString("statusfilter");
        List<Object> statusList  = new ArrayList<>();
        if(StringUtils.isNotBlank(status)){
            // Status is a comma-separated string and blank parts are dropped, so "A,,B" yields the
            // IN list A, B.
            String[] statusArr = status.split(",");
            for (String statusStr : statusArr){
                if(StringUtils.isBlank(statusStr)){
                   continue;
                }
                statusList.add(statusStr);
            }
        }
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(SEntityKey);
        String dbRouteKey = mainEntityType.getDBRouteKey();
        // Each source form keeps its results in its own table, e.g. a form with alias t_abc is
        // read from t_abc_cp.
        String tableName = mainEntityType.getAlias() + "_cp";

        SqlBuilder sBuilder = new SqlBuilder();
        sBuilder.append(selectAllFields);

        sBuilder.append(SQL_FROM).append(tableName).append(" ");
        sBuilder.append(SQL_WHERE);
        // The source-form condition always follows WHERE, so every optional condition below can
        // start with AND.
        sBuilder.append(WHERE_FSENTITYKEY,new Object[]{SEntityKey});
        if(taskId != null){
            sBuilder.append(WHERE_AND);
            sBuilder.append(WHERE_FCPTASKID,new Object[]{taskId});
        }
        if(StringUtils.isNotBlank(cpSchemeId)){
            sBuilder.append(WHERE_AND);
            sBuilder.append(WHERE_FCPSCHEMEID,new Object[]{cpSchemeId});
        }
        if(CollectionUtils.isNotEmpty(statusList)){
            sBuilder.append(WHERE_AND);
            sBuilder.appendIn(FIELD_FSTATUS,statusList);
        }
        if(CollectionUtils.isNotEmpty(deleteTaskIds)){
            sBuilder.append(WHERE_AND);
            sBuilder.appendIn(FIELD_FCPTASKID_NOT,deleteTaskIds.toArray());
        }

        // Runs on the source form's route so the query reaches the database that holds its _cp
        // table.
        return DB.queryDataSet("algo-ctCpRstListPlugin", new DBRoute(dbRouteKey), sBuilder);
    }
}

/*
 * Deleting task records is turned into a flag update: the ids of the entities being deleted are
 * gathered and handed to the task service as tasks marked deleted.
 */
package kd.bos.ctcompare.plugin;

import java.util.ArrayList;
import java.util.List;

import kd.bos.ctcompare.entity.task.CtCpTask;
import kd.bos.ctcompare.service.task.CtCpTaskService;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 源单据转目标单据任务记录表 删除操作，更新逻辑删除标识
 **/
public class CtCpBillTaskDeletePlugin extends AbstractOperationServicePlugIn {

    private static final Log log = LogFactory.getLog(CtCpBillTaskDeletePlugin.class);

    /**
     * Collects the id of every entity in the operation, in order, before a single flag update is
     * sent.
     */
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        List<Long> ids = new ArrayList<>(16);
        for (DynamicObject dataEntity : e.getDataEntities()) {
            ids.add(dataEntity.getLong("id"));
        }
        flagDelete(ids);
    }

    /**
     * Builds one task per id that carries only the id and the delete flag, and sends them all in
     * one service call.
     */
    private void flagDelete(List<Long> ids) {
        List<CtCpTask> ctCpTasks = new ArrayList<>(ids.size());
        for (Long id : ids) {
            CtCpTask ctCpTask = new CtCpTask();
            ctCpTask.setId(id);
            ctCpTask.setDelete(true);
            ctCpTasks.add(ctCpTask);
        }

        CtCpTaskService.updateTaskDeleteStatus(ctCpTasks);
    }
}

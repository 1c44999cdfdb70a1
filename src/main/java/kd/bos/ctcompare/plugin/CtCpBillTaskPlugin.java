/*
 * Fills a read-only detail view of one per-bill comparison record from custom parameters set by
 * the list. After new data is created, it loads the record by id, route key and table, and copies
 * the header values into the model. It then expands the stored JSON comparison result into one
 * entry row per compared field, with display names from both entities. Last, it shows the record's
 * or its batch's error text, or hides the error panel when both are blank. If any parameter is
 * missing, the form stays empty.
 */
package kd.bos.ctcompare.plugin;

import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.ctcompare.common.CtCpBillTaskFormConst;
import kd.bos.ctcompare.entity.task.CtCpBillBatchTask;
import kd.bos.ctcompare.entity.task.CtCpBillTask;
import kd.bos.ctcompare.entity.task.CtCpBillTaskRst;
import kd.bos.ctcompare.service.task.CtCpBillBatchTaskService;
import kd.bos.ctcompare.service.task.CtCpBillTaskService;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ctbotp.dto.MainEntityTypeDto;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 源单据转目标单据任务记录表 编辑表单
 **/
public class CtCpBillTaskPlugin extends AbstractFormPlugin {
    private static final Log LOG = LogFactory.getLog(CtCpBillTaskPlugin.class);
    /**
     * Model field that receives the error text.
     */
    private static final String KEY_LOG = "log";

    /**
     * All four parameters must be present and non-null. The casts below expect the id as a Long
     * and the route key and table names as Strings.
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        if (this.getView().getFormShowParameter().getCustomParams() != null && this.getView().getFormShowParameter().getCustomParams().containsKey(CtCpBillTaskFormConst.KEY_CUS_CTCPBILLTASKID)) {
            Object billTaskId = this.getView().getFormShowParameter().getCustomParam(CtCpBillTaskFormConst.KEY_CUS_CTCPBILLTASKID);
            if (billTaskId == null) {
                return;
            }
            Object routeKey = this.getView().getFormShowParameter().getCustomParam(CtCpBillTaskFormConst.KEY_CUS_CTCPBILLTASKROUTEKEY);
            if (routeKey == null) {
                return;
            }
            Object table = this.getView().getFormShowParameter().getCustomParam(CtCpBillTaskFormConst.KEY_CUS_CTCPBILLTASKTABLE);
            if (table == null) {
                return;
            }
            Object batchTable = this.getView().getFormShowParameter().getCustomParam(CtCpBillTaskFormConst.KEY_CUS_CTCPBILLBATCHTASKTABLE);
            if (batchTable == null) {
                return;
            }
            // Loads the record from the given table on the given route; the header values below
            // are copied from it one to one.
            CtCpBillTask ctCpBillTask = CtCpBillTaskService.queryBillTaskById((Long) billTaskId, (String) routeKey, (String) table);
            this.getModel().setValue(CtCpBillTaskFormConst.key_cpTaskId, ctCpBillTask.getCpTaskId());

            this.getModel().setValue(CtCpBillTaskFormConst.Key_cpSchemeId, ctCpBillTask.getCpSchemeId());
            this.getModel().setValue(CtCpBillTaskFormConst.Key_sEntityKey, ctCpBillTask.getSentityKey());
            this.getModel().setValue(CtCpBillTaskFormConst.Key_sBillId, ctCpBillTask.getsBillId());
            this.getModel().setValue(CtCpBillTaskFormConst.Key_sBillNo, ctCpBillTask.getsBillNo());
            this.getModel().setValue(CtCpBillTaskFormConst.Key_tTenantId, ctCpBillTask.gettTenantId());
            this.getModel().setValue(CtCpBillTaskFormConst.Key_tAccountId, ctCpBillTask.gettAccountId());
            this.getModel().setValue(CtCpBillTaskFormConst.Key_tentityKey, ctCpBillTask.getTentityKey());
            this.getModel().setValue(CtCpBillTaskFormConst.Key_tBillId, ctCpBillTask.gettBillId());
            this.getModel().setValue(CtCpBillTaskFormConst.Key_tBillNo, ctCpBillTask.gettBillNo());
            this.getModel().setValue(CtCpBillTaskFormConst.Key_status, ctCpBillTask.getStatus());
            this.getModel().setValue(CtCpBillTaskFormConst.Key_cpSchemeVer, ctCpBillTask.getCpSchemeVer());

            // Entry rows are filled before the error text; the error step also reads the batch
            // record found by the record's batch number.
            setEntity(ctCpBillTask);
            setErrorMsg(ctCpBillTask, ctCpBillTask.getBatchNo(), (String) routeKey, (String) batchTable);
        }
    }

    /**
     * 设置错误信息
     */
    private void setErrorMsg(CtCpBillTask ctCpBillTask, Long batchNo, String routeKey, String batchTable) {
        String billErrorMsg = ctCpBillTask.getDesc_tag();
        // The batch record is read from the batch table on the same route key as the record.
        CtCpBillBatchTask ctCpBillBatchTask = CtCpBillBatchTaskService.queryBillTaskById(batchNo, routeKey, batchTable);
        String billBatchErrorMsg = ctCpBillBatchTask.getDesc_tag();
        // When both messages are blank, the error panel is hidden and no log value is set.
        if (StringUtils.isBlank(billErrorMsg) && StringUtils.isBlank(billBatchErrorMsg)) {
            this.getView().setVisible(Boolean.FALSE, new String[]{"errorflex"});
            return;
        }
        // The record's own message wins over the batch message. For example, a 6000-character
        // message is cut to its first 5000 characters and stored in row 0 of the log field.
        String msg = StringUtils.isBlank(billErrorMsg) ? billBatchErrorMsg : billErrorMsg;
        // 避免过长
        this.getModel().setValue(KEY_LOG, msg.length() <= 5000 ? msg : msg.substring(0, 5000), 0);
    }

    /**
     * 设置分录实体
     */
    private void setEntity(CtCpBillTask ctCpBillTask) {
        // The comparison result is stored as a JSON list of per-field results; when it is empty,
        // no entry rows are created.
        String cpRst = ctCpBillTask.getCprst_tag();
        if (StringUtils.isEmpty(ctCpBillTask.getCprst_tag())) {
            return;
        }
        List<CtCpBillTaskRst> cpBillTaskRstList = SerializationUtils.fromJsonStringToList(cpRst, CtCpBillTaskRst.class);
        // 查询字段信息
        Set<String> sFieldKeySet = new HashSet<>(16);
        // Field keys are collected into sets, so each side's names are fetched once for all rows
        // even when a key repeats.
        Set<String> tFieldKeySet = new HashSet<>(16);
        for (CtCpBillTaskRst cpBillTaskRst : cpBillTaskRstList) {
            sFieldKeySet.add(cpBillTaskRst.getsFieldKey());
            tFieldKeySet.add(cpBillTaskRst.gettFieldKey());
        }

        // Target names are looked up with the target tenant, account and entity key; source names
        // use only the source entity key.
        MainEntityTypeDto sMainEntityTypeDto = CtGetEntityInfo.getSMainEntityType(ctCpBillTask.getSentityKey(), sFieldKeySet);
        MainEntityTypeDto tMainEntityTypeDto = CtGetEntityInfo.getTMainEntityType(ctCpBillTask.gettTenantId(),
                ctCpBillTask.gettAccountId(), ctCpBillTask.getTentityKey(), tFieldKeySet);

        // 设置表格数据
        this.getModel().batchCreateNewEntryRow(CtCpBillTaskFormConst.field_Entity_key, cpBillTaskRstList.size());

        // All rows are created in one batch first, so index i addresses the i-th result when its
        // values are set.
        for (int i = 0; i < cpBillTaskRstList.size(); i++) {
            basisRow(cpBillTaskRstList.get(i), i, sMainEntityTypeDto, tMainEntityTypeDto);
        }
    }

    /**
     * 设置分录行数据
     */
    private void basisRow(CtCpBillTaskRst ctCpBillTaskRst, int rowIndex, MainEntityTypeDto sMainEntityTypeDto, MainEntityTypeDto tMainEntityTypeDto) {
        // Display names are taken from each side's name map by field key; a key missing from the
        // map gives a null name, while the key and value are still set.
        this.getModel().setValue(CtCpBillTaskFormConst.field_Entity_sFieldName,
                sMainEntityTypeDto.getSourceFieldNames().get(ctCpBillTaskRst.getsFieldKey()), rowIndex);
        this.getModel().setValue(CtCpBillTaskFormConst.field_Entity_sFieldKey, ctCpBillTaskRst.getsFieldKey(), rowIndex);
        this.getModel().setValue(CtCpBillTaskFormConst.field_Entity_sFieldVal, ctCpBillTaskRst.getsFieldVal(), rowIndex);


        this.getModel().setValue(CtCpBillTaskFormConst.field_Entity_tFieldName,
                tMainEntityTypeDto.getSourceFieldNames().get(ctCpBillTaskRst.gettFieldKey()), rowIndex);
        this.getModel().setValue(CtCpBillTaskFormConst.field_Entity_tFieldKey, ctCpBillTaskRst.gettFieldKey(), rowIndex);
        this.getModel().setValue(CtCpBillTaskFormConst.field_Entity_tFieldVal, ctCpBillTaskRst.gettFieldVal(), rowIndex);
        // The per-field comparison status is stored exactly as the result holds it.
        this.getModel().setValue(CtCpBillTaskFormConst.field_Entity_fieldCpStatus, ctCpBillTaskRst.getFieldCpStatus(), rowIndex);
    }
}

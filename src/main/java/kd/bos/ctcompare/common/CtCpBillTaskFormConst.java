/*
 * Holds the header and entry field keys of the per-bill comparison detail form, plus the
 * custom-parameter keys through which the list hands that form the record id, route key and the
 * task and batch table names it needs to load the record.
 */
package kd.bos.ctcompare.common;

/**
 * 对比单据任务-表单常量
 **/
public interface CtCpBillTaskFormConst {

    /**
     * billTaskId
     */
    String KEY_CUS_CTCPBILLTASKID = "ctcp_billTaskId";

    /**
     * routeKey
     */
    String KEY_CUS_CTCPBILLTASKROUTEKEY = "ctcp_billTaskRouteKey";

    /**
     * billTaskTable
     */
    String KEY_CUS_CTCPBILLTASKTABLE = "ctcp_billTaskTable";

    /**
     * billBatchTaskTable
     */
    String KEY_CUS_CTCPBILLBATCHTASKTABLE = "ctcp_billBatchTaskTable";

    /**
     * Header field keys of the detail form; each is filled from the matching getter of the loaded
     * task record.
     */
    String key_cpTaskId = "cptaskid";
    String Key_cpSchemeId = "cpschemeid";
    String Key_sEntityKey = "sentitykey";
    String Key_sBillId = "sbillid";
    String Key_sBillNo = "sbillno";
    String Key_tTenantId = "ttenantid";
    String Key_tAccountId = "taccountid";
    String Key_tentityKey = "tentitykey";
    String Key_tBillId = "tbillid";
    String Key_tBillNo = "tbillno";
    String Key_status = "status";
    String Key_cpSchemeVer = "cpschemever";

    String field_Entity_key = "fieldcpinfo";
    String field_Entity_sFieldName = "sfieldname";
    String field_Entity_sFieldKey = "sfieldkey";
    String field_Entity_sFieldVal = "sfieldval";
    String field_Entity_tFieldName = "tfieldname";
    String field_Entity_tFieldKey = "tfieldkey";
    String field_Entity_tFieldVal = "tfieldval";
    String field_Entity_fieldCpStatus = "fieldcpstatus";
}

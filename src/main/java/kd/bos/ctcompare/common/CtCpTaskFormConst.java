/*
 * Custom-parameter keys for task forms; the task list reads the task id and scheme id from them.
 */
package kd.bos.ctcompare.common;

/**
 * 对比方案任务-表单常量
 **/
public interface CtCpTaskFormConst {

    String KEY_CUS_SENTITYKEY = "ctcp_sentitykey";
    String KEY_CUS_CTCPTASKID = "ctcp_taskId";
    String KEY_CUS_CTCPSCHEMEID = "ctcp_schemeId";
    String KEY_CUS_CTCPFROMTASK = "ctcp_fromTask";
}

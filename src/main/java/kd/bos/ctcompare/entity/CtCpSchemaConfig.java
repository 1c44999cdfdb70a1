/*
 * Holds two table-name strings, both null until set and never checked here. The per-bill result
 * table goes in billCpTaskTb and the batch table goes in cpTaskBatchTb.
 */
package kd.bos.ctcompare.entity;

/**
 * The scheme's two result tables: per-bill results and batches.
 */
public class CtCpSchemaConfig {

    private String billCpTaskTb;
    private String cpTaskBatchTb;

    public String getBillCpTaskTb() {
        return billCpTaskTb;
    }

    public void setBillCpTaskTb(String billCpTaskTb) {
        this.billCpTaskTb = billCpTaskTb;
    }

    public String getCpTaskBatchTb() {
        return cpTaskBatchTb;
    }

    public void setCpTaskBatchTb(String cpTaskBatchTb) {
        this.cpTaskBatchTb = cpTaskBatchTb;
    }
}

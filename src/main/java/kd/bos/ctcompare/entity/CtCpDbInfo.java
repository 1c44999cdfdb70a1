package kd.bos.ctcompare.entity;

/**
 * Where a scheme's results live: the DB route key and the result and batch table names.
 */
public class CtCpDbInfo {

    private String dbRouteKey;
    private String billTaskTbName;
    private String billBatchTaskTbName;

    public String getDbRouteKey() {
        return dbRouteKey;
    }

    public void setDbRouteKey(String dbRouteKey) {
        this.dbRouteKey = dbRouteKey;
    }

    public String getBillTaskTbName() {
        return billTaskTbName;
    }

    public void setBillTaskTbName(String billTaskTbName) {
        this.billTaskTbName = billTaskTbName;
    }

    public String getBillBatchTaskTbName() {
        return billBatchTaskTbName;
    }

    public void setBillBatchTaskTbName(String billBatchTaskTbName) {
        this.billBatchTaskTbName = billBatchTaskTbName;
    }
}

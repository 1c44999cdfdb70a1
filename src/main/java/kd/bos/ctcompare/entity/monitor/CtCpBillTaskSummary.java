package kd.bos.ctcompare.entity.monitor;

/**
 * Counts of latest bill results: synced and equal (S), not pushed (N) and differing (F).
 */
public class CtCpBillTaskSummary {

    private int successCount;
    private int noDownBillCount;
    private int exceptionCount;

    public int getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    public int getNoDownBillCount() {
        return noDownBillCount;
    }

    public void setNoDownBillCount(int noDownBillCount) {
        this.noDownBillCount = noDownBillCount;
    }

    public int getExceptionCount() {
        return exceptionCount;
    }

    public void setExceptionCount(int exceptionCount) {
        this.exceptionCount = exceptionCount;
    }
}

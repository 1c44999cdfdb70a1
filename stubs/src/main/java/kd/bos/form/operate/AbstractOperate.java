// Stand-in for the platform (not the real platform): a form operation (save, delete, new entry row, ...).
package kd.bos.form.operate;

public abstract class AbstractOperate {

    private String operateKey;

    protected AbstractOperate() {
    }

    protected AbstractOperate(String operateKey) {
        this.operateKey = operateKey;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public void setOperateKey(String operateKey) {
        this.operateKey = operateKey;
    }
}

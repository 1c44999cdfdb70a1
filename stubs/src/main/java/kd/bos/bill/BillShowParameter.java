// Stand-in for the platform (not the real platform): show parameter of a bill form.
package kd.bos.bill;

import kd.bos.form.FormShowParameter;

public class BillShowParameter extends FormShowParameter {

    // Primary key of the record to open; null opens the form with no record preset.
    private Object pkId;

    public BillShowParameter() {
    }

    public Object getPkId() {
        return pkId;
    }

    public void setPkId(Object pkId) {
        this.pkId = pkId;
    }
}

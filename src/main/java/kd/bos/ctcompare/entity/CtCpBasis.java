package kd.bos.ctcompare.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The basis that pairs a source bill with its target bill: pairs of fields whose values agree.
 */
public class CtCpBasis {

    private List<CtCpBasisItem> ctCpBasisItems = new ArrayList<>();

    public List<CtCpBasisItem> getCtCpBasisItems() {
        return ctCpBasisItems;
    }

    public void setCtCpBasisItems(List<CtCpBasisItem> ctCpBasisItems) {
        this.ctCpBasisItems = ctCpBasisItems;
    }
}

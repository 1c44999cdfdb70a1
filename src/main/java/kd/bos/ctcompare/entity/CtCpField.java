package kd.bos.ctcompare.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields whose values are compared between a source bill and its target bill.
 */
public class CtCpField {

    private List<CtCpFieldItem> ctCpFieldItems = new ArrayList<>();

    public List<CtCpFieldItem> getCtCpFieldItems() {
        return ctCpFieldItems;
    }

    public void setCtCpFieldItems(List<CtCpFieldItem> ctCpFieldItems) {
        this.ctCpFieldItems = ctCpFieldItems;
    }
}

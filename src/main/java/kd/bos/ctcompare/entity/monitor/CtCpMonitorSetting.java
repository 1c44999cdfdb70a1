package kd.bos.ctcompare.entity.monitor;

import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * A monitor setting with its compare scheme entries (each with fbasedataid = the scheme).
 */
public class CtCpMonitorSetting {

    private DynamicObjectCollection compareScheme;

    public DynamicObjectCollection getCompareScheme() {
        return compareScheme;
    }

    public void setCompareScheme(DynamicObjectCollection compareScheme) {
        this.compareScheme = compareScheme;
    }
}

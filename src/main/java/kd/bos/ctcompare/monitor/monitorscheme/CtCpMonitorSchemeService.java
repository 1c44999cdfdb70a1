package kd.bos.ctcompare.monitor.monitorscheme;

import kd.bos.ctcompare.entity.monitor.CtCpMonitorSetting;
import kd.bos.ctcompare.monitor.CtCpMonitorServiceHelper;

public class CtCpMonitorSchemeService {

    private CtCpMonitorSchemeService() {
    }

    // Number of compare schemes of the monitor setting (0 when there is no such setting).
    public static int getCtCpSchemeCount(Long monitorSchemeId) {
        CtCpMonitorSetting setting = CtCpMonitorServiceHelper.buildCtCpMonitorSetting(monitorSchemeId);
        return setting == null ? 0 : setting.getCompareScheme().size();
    }
}

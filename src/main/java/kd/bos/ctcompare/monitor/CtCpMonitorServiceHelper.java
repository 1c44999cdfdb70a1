package kd.bos.ctcompare.monitor;

import java.util.List;

import kd.bos.ctcompare.entity.monitor.CtCpMonitorArgs;
import kd.bos.ctcompare.entity.monitor.CtCpMonitorSetting;

public class CtCpMonitorServiceHelper {

    private static final String NOT_YET = "not yet: Monitoring: setting, dashboard, monitor report, monitor tasks, monitor jobs (J15, J16, J17 without retry, J18, J21, J22)";

    private CtCpMonitorServiceHelper() {
    }

    public static List<Long> getMonitorSettingId() {
        throw new UnsupportedOperationException(NOT_YET);
    }

    public static CtCpMonitorSetting buildCtCpMonitorSetting(Long monitorSettingId) {
        throw new UnsupportedOperationException(NOT_YET);
    }

    public static void doMonitorScheme(CtCpMonitorArgs args) {
        throw new UnsupportedOperationException(NOT_YET);
    }
}

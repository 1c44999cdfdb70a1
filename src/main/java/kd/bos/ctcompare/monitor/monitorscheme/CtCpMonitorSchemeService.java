package kd.bos.ctcompare.monitor.monitorscheme;

public class CtCpMonitorSchemeService {

    private CtCpMonitorSchemeService() {
    }

    // Number of compare schemes of the monitor setting.
    public static int getCtCpSchemeCount(Long monitorSchemeId) {
        throw new UnsupportedOperationException("not yet: Monitoring: setting, dashboard, monitor report, monitor tasks, monitor jobs (J15, J16, J17 without retry, J18, J21, J22)");
    }
}

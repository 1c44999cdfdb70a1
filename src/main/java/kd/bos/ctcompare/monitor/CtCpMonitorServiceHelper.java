package kd.bos.ctcompare.monitor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.ctcompare.entity.CtCpArgs;
import kd.bos.ctcompare.entity.monitor.CtCpMonitorArgs;
import kd.bos.ctcompare.entity.monitor.CtCpMonitorSetting;
import kd.bos.ctcompare.entity.monitor.CtCpMonitorTaskStatus;
import kd.bos.ctcompare.enums.CtCpMonitorFrequencyType;
import kd.bos.ctcompare.enums.CtDateRangeType;
import kd.bos.ctcompare.service.CtCpServiceHelper;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Monitor settings (bos_ctcp_keyboard_setting) and their runs: a run is a monitor task
 * (bos_ctcp_monitortask) in status B with one comparison of each scheme of the setting.
 */
public class CtCpMonitorServiceHelper {

    private static final String MONITOR_SETTING = "bos_ctcp_keyboard_setting";
    private static final String COMPARE_SCHEME = "compare_scheme";

    private CtCpMonitorServiceHelper() {
    }

    // Ids of all monitor settings.
    public static List<Long> getMonitorSettingId() {
        List<Long> ids = new ArrayList<>();
        for (DynamicObject setting : BusinessDataServiceHelper.load(MONITOR_SETTING, "id", null)) {
            ids.add(setting.getLong("id"));
        }
        return ids;
    }

    // The setting read afresh with its compare schemes, or null when there is none.
    public static CtCpMonitorSetting buildCtCpMonitorSetting(Long monitorSettingId) {
        DynamicObject setting = BusinessDataServiceHelper.loadSingle(monitorSettingId, MONITOR_SETTING);
        if (setting == null) {
            return null;
        }
        CtCpMonitorSetting ctCpMonitorSetting = new CtCpMonitorSetting();
        ctCpMonitorSetting.setCompareScheme(setting.getDynamicObjectCollection(COMPARE_SCHEME));
        return ctCpMonitorSetting;
    }

    // A monitor task in status B, then one comparison per scheme over the days of the setting's
    // frequency (today for daily, the last 3 days for every 3 days), each linked to the monitor task.
    public static void doMonitorScheme(CtCpMonitorArgs args) {
        DynamicObject setting = BusinessDataServiceHelper.loadSingle(args.getMonitorSchemeId(), MONITOR_SETTING);
        DynamicObject monitorTask = BusinessDataServiceHelper.newDynamicObject("bos_ctcp_monitortask");
        monitorTask.set("monitorscheme", args.getMonitorSchemeId());
        monitorTask.set("status", CtCpMonitorTaskStatus.B.name());
        monitorTask.set("createtime", new Date());
        SaveServiceHelper.save(new DynamicObject[]{monitorTask});
        String rangeType = CtCpMonitorFrequencyType.THREE_DAY.getId().equals(setting.getString("execution_frequency"))
                ? CtDateRangeType.B.name() : CtDateRangeType.A.name();
        for (DynamicObject scheme : setting.getDynamicObjectCollection(COMPARE_SCHEME)) {
            CtCpArgs cpArgs = new CtCpArgs();
            cpArgs.setCpSchemeId(scheme.getString("fbasedataid_id"));
            cpArgs.setCpDateRangeType(rangeType);
            cpArgs.setMonitorTaskId(monitorTask.getLong("id"));
            CtCpServiceHelper.ctcp(cpArgs);
        }
    }
}

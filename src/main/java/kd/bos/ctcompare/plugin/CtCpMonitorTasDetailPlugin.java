/*
 * After data binding, hides the errorflex panel when desc_tag is blank; otherwise it copies
 * desc_tag into the log field at row 0.
 */
package kd.bos.ctcompare.plugin;

import java.util.EventObject;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class CtCpMonitorTasDetailPlugin extends AbstractListPlugin {
    private static Log log = LogFactory.getLog(CtCpMonitorTasDetailPlugin.class);
    private static final String KEY_LOG = "log";

    @Override
    public void afterBindData(EventObject e) {
        Object data = getModel().getValue("desc_tag");
        if (StringUtils.isBlank(data)) {
            getView().setVisible(Boolean.FALSE, "errorflex");
        } else {
            String dataStr = data.toString();
            // At most 5000 characters are kept: a 6000-character text keeps characters 0 to 4999,
            // and a 5000-character text is copied whole.
            getModel().setValue(KEY_LOG, (dataStr.length() <= 5000) ? dataStr : dataStr.substring(0, 5000), 0);
        }
    }

}

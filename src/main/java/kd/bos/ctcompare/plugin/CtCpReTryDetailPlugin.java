/*
 * Shows a detail form read-only. Blank desc_tag hides the errorflex panel; otherwise desc_tag is
 * copied into the log field, cut to 5000 characters. Closing the form skips the data-change check.
 */
package kd.bos.ctcompare.plugin;

import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class CtCpReTryDetailPlugin extends AbstractFormPlugin {
    private static final Log logger = LogFactory.getLog(CtCpReTryDetailPlugin.class);
    private static final String KEY_LOG = "log";

    @Override
    public void afterBindData(EventObject e) {
        // View status is set before the log value is written, so the form stays read-only for the
        // user.
        getView().setStatus(OperationStatus.VIEW);

        Object desc = getModel().getValue("desc_tag");
        if (StringUtils.isBlank(desc)) {
            getView().setVisible(Boolean.FALSE, "errorflex");
        } else {
            String descText = desc.toString();
            getModel().setValue(KEY_LOG, (descText.length() <= 5000) ? descText : descText.substring(0, 5000), 0);
        }
    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        // setValue on the log field changes the model, so the data-change check is turned off to
        // close the form without asking about changes.
        e.setCheckDataChange(Boolean.FALSE);
    }

}

/*
 * Shows a compare task read-only. After binding it sets the title and view status, then copies the
 * desc_tag text into the log field, or hides the errorflex panel when there is no text. Closing
 * skips the data-change check.
 */
package kd.bos.ctcompare.plugin;

import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * display the task detail
 **/
public class CtCpTaskDetailPlugin extends AbstractFormPlugin {

    private static final Log logger = LogFactory.getLog(CtCpTaskDetailPlugin.class);

    private static final String KEY_LOG = "log";

    @Override
    public void afterBindData(EventObject e) {
        String title = ResManager.loadKDString("对比任务", "CtCpTaskDetailPlugin_0",
                            "bos-ctcompare-formplugin", new Object[0]);
        getView().setFormTitle(new LocaleString(title));
        getView().setStatus(OperationStatus.VIEW);

        Object desc = this.getModel().getValue("desc_tag");
        // A blank description hides errorflex and leaves the log field empty.
        if (StringUtils.isBlank(desc)) {
            getView().setVisible(Boolean.FALSE, new String[]{"errorflex"});
            return;
        }
        String descText = desc.toString();
        // Longer text is cut to its first 5000 characters. For example, a 7000-character
        // description keeps characters 0 to 4999.
        String logText = descText.length() <= 5000 ? descText : descText.substring(0, 5000);
        // Writes to row 0 of the log field's entry.
        getModel().setValue(KEY_LOG, logText, 0);
    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        // With the check turned off, closing never prompts to save, even though afterBindData
        // changed the log value.
        e.setCheckDataChange(Boolean.FALSE);
    }
}

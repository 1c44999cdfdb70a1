// Stand-in for the platform (not the real platform): reads field captions of an entity in a given tenant.
package kd.bos.designer.ctbotp;

import kd.bos.form.IFormView;
import kd.bos.form.plugin.IFormPlugin;

public class CtGetRuleHelper {

    private final IFormView view;
    private final IFormPlugin plugin;

    public CtGetRuleHelper(IFormView view, IFormPlugin plugin) {
        this.view = view;
        this.plugin = plugin;
    }

    // The caption of the field of the entity in the given tenant and account.
    public String getFieldCaption(String tenantId, String accountId, String entityNumber, String fieldKey) {
        throw new UnsupportedOperationException("not yet: Scheme editor, scheme list and scheme delete (J3, J1, J20)");
    }
}

// Stand-in for the platform (not the real platform): a cross-tenant conversion (sync) rule, by id and name.
package kd.bos.entity.ctbotp;

import kd.bos.dataentity.entity.LocaleString;

public class CtConvertRuleElement {

    private String id;
    private LocaleString name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }
}

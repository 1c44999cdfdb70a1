// Stand-in for the platform (not the real platform): an organisation field (base data referencing bos_org).
package kd.bos.entity.property;

public class OrgProp extends BasedataProp {

    // organisation function, e.g. "01"
    private String orgFunc;

    public String getOrgFunc() {
        return orgFunc;
    }

    public void setOrgFunc(String orgFunc) {
        this.orgFunc = orgFunc;
    }
}

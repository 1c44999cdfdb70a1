// Stand-in for the platform (not the real platform): the developer (ISV) this environment belongs to.
package kd.bos.isv;

public class ISVInfo {

    private String id;

    public ISVInfo() {
    }

    public ISVInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

// Stand-in for the platform (not the real platform): the developer (ISV) this environment belongs to.
package kd.bos.isv;

public class ISVInfo {

    private final String id;

    public ISVInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}

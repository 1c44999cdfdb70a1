// Stand-in for the platform (not the real platform): tells the current ISV.
package kd.bos.isv;

public class ISVService {

    private ISVService() {
    }

    public static ISVInfo getISVInfo() {
        throw new UnsupportedOperationException("not yet: Scheme editor, scheme list and scheme delete (J3, J1, J20)");
    }
}

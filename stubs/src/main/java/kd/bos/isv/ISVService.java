// Stand-in for the platform (not the real platform): tells the current ISV.
package kd.bos.isv;

public class ISVService {

    // The ISV of this environment: the system property standin.isv, default "isv_standin".
    public static ISVInfo getISVInfo() {
        return new ISVInfo(System.getProperty("standin.isv", "isv_standin"));
    }
}

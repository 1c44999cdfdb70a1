// Stand-in for the platform (not the real platform): null-safe text checks.
package kd.bos.util;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }
}

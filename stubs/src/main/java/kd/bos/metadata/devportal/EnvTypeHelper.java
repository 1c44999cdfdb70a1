// Stand-in for the platform (not the real platform): tells the state of the environment.
package kd.bos.metadata.devportal;

public class EnvTypeHelper {

    private EnvTypeHelper() {
    }

    // True while metadata is being deployed.
    public static boolean isDeploying() {
        throw new UnsupportedOperationException("not yet: Scheme editor, scheme list and scheme delete (J3, J1, J20)");
    }
}

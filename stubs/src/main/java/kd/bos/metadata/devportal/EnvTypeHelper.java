// Stand-in for the platform (not the real platform): tells the state of the environment.
package kd.bos.metadata.devportal;

public class EnvTypeHelper {

    // True while metadata is being deployed: the system property standin.deploying is "true" (default false).
    public static boolean isDeploying() {
        return Boolean.getBoolean("standin.deploying");
    }
}

// Stand-in for the platform (not the real platform): looks up a platform service by its interface.
package kd.bos.service;

public class ServiceFactory {

    private ServiceFactory() {
    }

    public static <T> T getService(Class<T> serviceClass) {
        throw new UnsupportedOperationException("not yet: Monitoring: setting, dashboard, monitor report, monitor tasks, monitor jobs (J15, J16, J17 without retry, J18, J21, J22)");
    }
}

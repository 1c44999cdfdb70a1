package kd.bos.ctcompare.service;

import kd.bos.ctcompare.entity.CtCpArgs;

public class CtCpServiceHelper {

    private CtCpServiceHelper() {
    }

    // Runs one comparison of the scheme named in the args over the given date range.
    public static void ctcp(CtCpArgs args) {
        throw new UnsupportedOperationException("not yet: Comparison run end to end (J9), batch compensation (J27), and other tenants");
    }
}

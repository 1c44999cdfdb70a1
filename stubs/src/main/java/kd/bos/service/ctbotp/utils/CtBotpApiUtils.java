// Stand-in for the platform (not the real platform): calls another tenant's open API.
package kd.bos.service.ctbotp.utils;

import kd.bos.entity.ctbotp.constants.CtApiUrlEnum;

public class CtBotpApiUtils {

    private CtBotpApiUtils() {
    }

    // Posts the JSON body to the API of the given tenant and account and returns the reply envelope as JSON.
    public static String post(String tenantId, String accountId, CtApiUrlEnum api, String jsonBody) {
        throw new UnsupportedOperationException("not yet: Comparison run end to end (J9), batch compensation (J27), and other tenants");
    }
}

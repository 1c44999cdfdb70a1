// Stand-in for the platform (not the real platform): the outcome of a cross-tenant push, per source bill.
package kd.bos.entity.ctbotp.runtime;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CtConvertOperationResult {

    private String message;
    // source bill ids pushed successfully
    private final List<Long> successIds = new ArrayList<>();
    // source bill id -> why its push failed
    private final Map<Long, String> failMessages = new LinkedHashMap<>();

    public String getMessage() {
        return message;
    }

    public List<Long> getSuccessIds() {
        return successIds;
    }

    public Map<Long, String> getFailMessages() {
        return failMessages;
    }
}

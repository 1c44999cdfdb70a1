// Stand-in for the platform (not the real platform): the outcome of a cross-tenant push, per source bill.
package kd.bos.entity.ctbotp.runtime;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CtConvertOperationResult {

    private boolean success;
    private String message;
    // source bill ids pushed successfully
    private List<Long> successIds = new ArrayList<>();
    // source bill id -> why its push failed
    private Map<Long, String> failMessages = new LinkedHashMap<>();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Long> getSuccessIds() {
        return successIds;
    }

    public void setSuccessIds(List<Long> successIds) {
        this.successIds = successIds;
    }

    public Map<Long, String> getFailMessages() {
        return failMessages;
    }

    public void setFailMessages(Map<Long, String> failMessages) {
        this.failMessages = failMessages;
    }
}

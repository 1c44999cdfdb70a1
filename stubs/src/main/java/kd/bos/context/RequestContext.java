// Stand-in for the platform (not the real platform): the request context of the current thread.
package kd.bos.context;

import kd.bos.lang.Lang;

/**
 * Tenant, account and user of the current thread; the language is always zh_CN. The host sets it with
 * {@link #set(RequestContext)}; a cross-tenant call sets another one for its duration and then
 * sets the previous one back.
 */
public class RequestContext {

    private static final ThreadLocal<RequestContext> CURRENT = ThreadLocal.withInitial(RequestContext::new);

    private String tenantId;
    private String accountId;
    private String userId;

    /**
     * The context of the current thread (an empty one until the host sets one).
     */
    public static RequestContext get() {
        return CURRENT.get();
    }

    /**
     * Makes rc the context of the current thread; null resets it to an empty one.
     */
    public static void set(RequestContext rc) {
        if (rc == null) {
            CURRENT.remove();
        } else {
            CURRENT.set(rc);
        }
    }

    /**
     * A copy holding the same values, e.g. to hand the context to another thread.
     */
    public RequestContext copy() {
        RequestContext rc = new RequestContext();
        rc.tenantId = tenantId;
        rc.accountId = accountId;
        rc.userId = userId;
        return rc;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The user id as a number, 0 when none is set.
     */
    public long getCurrUserId() {
        return userId == null || userId.trim().isEmpty() ? 0L : Long.parseLong(userId.trim());
    }

    public Lang getLang() {
        return Lang.zh_CN;
    }
}

// Stand-in for the platform (not the real platform): a tenant and account of the cross-tenant platform.
package kd.bos.entity.ctbotp.tenant;

public class TenantInfo {

    private String tenantId;
    private String accountId;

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
}

/*
 * Holds the same tenant-account pair plus a Long id, with no setters. All three fields take part
 * in equals and hashCode, so this type groups data more finely than CtCpTanantInfo.
 */
package kd.bos.ctcompare.entity;

import java.util.Objects;

/**
 * A tenant and account with the tenant record's id; equal when all three agree.
 */
public class CtCpTanantInfoWithId {

    private String tenantId;
    private String accountId;
    private Long id;

    public CtCpTanantInfoWithId(String tenantId, String accountId, Long id) {
        this.tenantId = tenantId;
        this.accountId = accountId;
        this.id = id;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getAccountId() {
        return accountId;
    }

    public Long getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            // Because of getClass, this type never equals a CtCpTanantInfo, even when tenant and
            // account match.
            return false;
        }
        CtCpTanantInfoWithId that = (CtCpTanantInfoWithId) o;
        // Tenant "t1" and account "a1" with id 5 is not equal to the same pair with id 6, and a
        // null id only matches another null id.
        return Objects.equals(tenantId, that.tenantId) && Objects.equals(accountId, that.accountId)
                && Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tenantId, accountId, id);
    }
}

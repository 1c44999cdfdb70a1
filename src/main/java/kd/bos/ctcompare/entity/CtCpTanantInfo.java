/*
 * Holds a value key of tenant and account with no setters. equals and hashCode both cover the same
 * two fields, so equal keys always share a hash and can key the per-tenant summary map.
 */
package kd.bos.ctcompare.entity;

import java.util.Objects;

/**
 * A tenant and account; equal when both agree, so it can key a map.
 */
public class CtCpTanantInfo {

    private String tenantId;
    private String accountId;

    public CtCpTanantInfo(String tenantId, String accountId) {
        this.tenantId = tenantId;
        this.accountId = accountId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getAccountId() {
        return accountId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass comparison means an instance of a subclass never equals an instance of this
        // class.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CtCpTanantInfo that = (CtCpTanantInfo) o;
        // Objects.equals treats two nulls as equal, so new CtCpTanantInfo(null, "a") equals
        // another new CtCpTanantInfo(null, "a").
        return Objects.equals(tenantId, that.tenantId) && Objects.equals(accountId, that.accountId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tenantId, accountId);
    }
}

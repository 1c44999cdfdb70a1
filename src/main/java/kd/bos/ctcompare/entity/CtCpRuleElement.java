/*
 * A mutable bean that carries a scheme's whole content. Its scalar fields hold identity, entity
 * keys, job and plan ids and version data. Five nested objects hold the basis, the compared
 * fields, the scope, the table names and the auto-push config. Only the three LocaleString names
 * get an instance at construction. The five nested objects start null, enabled starts false and
 * both long counters start at 0.
 */
package kd.bos.ctcompare.entity;

import kd.bos.dataentity.entity.LocaleString;

/**
 * The content of a compare scheme: header, basis, compared fields, scope, result tables,
 * auto-push config, the job and plan ids of its auto-push job and its version stamps. The three
 * names start empty (not null), so callers can merge locale values into them.
 */
public class CtCpRuleElement {

    private String id;
    private String number;
    /**
     * The getter returns this held instance itself, so locale values merged into the returned
     * object change this element directly.
     */
    private LocaleString name = new LocaleString();
    /**
     * Accessors use the field's lower-case first letter (getsEntityKey, settEntityKey), which
     * differs from usual bean capitalisation.
     */
    private String sEntityKey;
    private LocaleString sEntityName = new LocaleString();
    private String tEntityKey;
    private LocaleString tEntityName = new LocaleString();
    private String tenantPathNumber;
    private String monitordatefield;
    /**
     * Only a string key is stored here; CtCpAutoCpsConfig keeps its own syncRule string, and
     * nothing in these classes keeps the two in step.
     */
    private String syncRuleKey;
    private String compareTypes;
    private boolean enabled;
    /**
     * jobId and planId are plain strings, null until set, and they are not checked against each
     * other here.
     */
    private String jobId;
    private String planId;
    /**
     * Version data is split across a string (cacheVersion) and two primitive longs; the longs read
     * 0 until they are set and can never be null.
     */
    private String cacheVersion;
    private long currentVerId;
    private long checkVersionTimeMillis;
    /**
     * The nested objects below start null, unlike the names, so code that reads getCpBasis() or
     * getCpField() before they are set gets null.
     */
    private CtCpBasis cpBasis;
    private CtCpField cpField;
    private CtCpScore cpScore;
    private CtCpSchemaConfig ctCpSchemaConfig;
    private CtCpAutoCpsConfig ctCpAutoCpsConfig;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public LocaleString getName() {
        return name;
    }

    /**
     * Passing null here replaces the empty LocaleString, after which getName returns null and the
     * empty-start guarantee no longer holds.
     */
    public void setName(LocaleString name) {
        this.name = name;
    }

    public String getsEntityKey() {
        return sEntityKey;
    }

    public void setsEntityKey(String sEntityKey) {
        this.sEntityKey = sEntityKey;
    }

    public LocaleString getsEntityName() {
        return sEntityName;
    }

    public void setsEntityName(LocaleString sEntityName) {
        this.sEntityName = sEntityName;
    }

    public String gettEntityKey() {
        return tEntityKey;
    }

    public void settEntityKey(String tEntityKey) {
        this.tEntityKey = tEntityKey;
    }

    public LocaleString gettEntityName() {
        return tEntityName;
    }

    /**
     * The same null rule applies to sEntityName and tEntityName through their setters.
     */
    public void settEntityName(LocaleString tEntityName) {
        this.tEntityName = tEntityName;
    }

    public String getTenantPathNumber() {
        return tenantPathNumber;
    }

    public void setTenantPathNumber(String tenantPathNumber) {
        this.tenantPathNumber = tenantPathNumber;
    }

    public String getMonitordatefield() {
        return monitordatefield;
    }

    public void setMonitordatefield(String monitordatefield) {
        this.monitordatefield = monitordatefield;
    }

    public String getSyncRuleKey() {
        return syncRuleKey;
    }

    public void setSyncRuleKey(String syncRuleKey) {
        this.syncRuleKey = syncRuleKey;
    }

    public String getCompareTypes() {
        return compareTypes;
    }

    public void setCompareTypes(String compareTypes) {
        this.compareTypes = compareTypes;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getCacheVersion() {
        return cacheVersion;
    }

    public void setCacheVersion(String cacheVersion) {
        this.cacheVersion = cacheVersion;
    }

    public long getCurrentVerId() {
        return currentVerId;
    }

    public void setCurrentVerId(long currentVerId) {
        this.currentVerId = currentVerId;
    }

    public long getCheckVersionTimeMillis() {
        return checkVersionTimeMillis;
    }

    public void setCheckVersionTimeMillis(long checkVersionTimeMillis) {
        this.checkVersionTimeMillis = checkVersionTimeMillis;
    }

    public CtCpBasis getCpBasis() {
        return cpBasis;
    }

    public void setCpBasis(CtCpBasis cpBasis) {
        this.cpBasis = cpBasis;
    }

    public CtCpField getCpField() {
        return cpField;
    }

    public void setCpField(CtCpField cpField) {
        this.cpField = cpField;
    }

    public CtCpScore getCpScore() {
        return cpScore;
    }

    /**
     * A CtCpScore built with new already holds an empty condition, but a score left unset here is
     * still null.
     */
    public void setCpScore(CtCpScore cpScore) {
        this.cpScore = cpScore;
    }

    public CtCpSchemaConfig getCtCpSchemaConfig() {
        return ctCpSchemaConfig;
    }

    public void setCtCpSchemaConfig(CtCpSchemaConfig ctCpSchemaConfig) {
        this.ctCpSchemaConfig = ctCpSchemaConfig;
    }

    public CtCpAutoCpsConfig getCtCpAutoCpsConfig() {
        return ctCpAutoCpsConfig;
    }

    /**
     * Stores the given config object itself, with no copy, so later edits to it show through this
     * element.
     */
    public void setCtCpAutoCpsConfig(CtCpAutoCpsConfig ctCpAutoCpsConfig) {
        this.ctCpAutoCpsConfig = ctCpAutoCpsConfig;
    }
}

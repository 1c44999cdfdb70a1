package kd.bos.ctcompare.metadata;

import java.util.Date;

import com.fasterxml.jackson.annotation.JsonIgnore;

import kd.bos.ctcompare.entity.CtCpRuleElement;

/**
 * A stored compare scheme: its rule element plus the ISV that owns it and the last modify date.
 * The scheme's id and name are the rule element's.
 */
public class CtCpRuleMetadata {

    private CtCpRuleElement ruleElement;
    private String isv;
    private Date modifyDate;

    public CtCpRuleElement getRuleElement() {
        return ruleElement;
    }

    public void setRuleElement(CtCpRuleElement ruleElement) {
        this.ruleElement = ruleElement;
    }

    public String getIsv() {
        return isv;
    }

    public void setIsv(String isv) {
        this.isv = isv;
    }

    public Date getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(Date modifyDate) {
        this.modifyDate = modifyDate;
    }

    /**
     * The scheme id, which is the rule element's id.
     */
    @JsonIgnore
    public String getId() {
        return ruleElement.getId();
    }

    /**
     * The scheme name in the current language, taken from the rule element.
     */
    @JsonIgnore
    public String getName() {
        return ruleElement.getName().getLocaleValue();
    }
}

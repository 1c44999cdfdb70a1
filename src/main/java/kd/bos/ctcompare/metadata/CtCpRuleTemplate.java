package kd.bos.ctcompare.metadata;

import kd.bos.ctcompare.entity.CtCpRuleElement;

/**
 * Creates the starting point of a new compare scheme.
 */
public class CtCpRuleTemplate {

    /**
     * A blank scheme: a rule element with empty names and nothing else set.
     */
    public CtCpRuleMetadata CreateBlankRule() {
        CtCpRuleMetadata ruleMetadata = new CtCpRuleMetadata();
        ruleMetadata.setRuleElement(new CtCpRuleElement());
        return ruleMetadata;
    }
}

package kd.bos.ctcompare.entity;

/**
 * The scope of a scheme; a new score already holds an empty condition.
 */
public class CtCpScore {

    private CtCpCondition condition = new CtCpCondition();

    public CtCpCondition getCondition() {
        return condition;
    }

    public void setCondition(CtCpCondition condition) {
        this.condition = condition;
    }
}

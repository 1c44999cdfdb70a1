// Stand-in for the platform (not the real platform): the arguments of a cross-tenant push of selected source bills.
package kd.bos.entity.ctbotp.runtime;

import java.util.List;

import kd.bos.entity.datamodel.ListSelectedRow;

public class CtPushArgs {

    private String syncType;
    private String sourceEntityNumber;
    private String targetEntityNumber;
    private String tTenantCode;
    private String tAccountId;
    private String ruleId;
    private String sourceOperate;
    private boolean checkPushAgain;
    private boolean autoTry;
    private Long tryUser;
    // the source bills to push
    private List<ListSelectedRow> selectedRows;

    /** A copy of args (every setting the push reads, try user included) that pushes the given rows. */
    public static CtPushArgs copyAndSet(CtPushArgs args, List<ListSelectedRow> rows) {
        CtPushArgs copy = new CtPushArgs();
        copy.setSourceEntityNumber(args.getSourceEntityNumber());
        copy.setTargetEntityNumber(args.getTargetEntityNumber());
        copy.settTenantCode(args.gettTenantCode());
        copy.settAccountId(args.gettAccountId());
        copy.setRuleId(args.getRuleId());
        copy.setSourceOperate(args.getSourceOperate());
        copy.setTryUser(args.getTryUser());
        copy.selectedRows = rows;
        return copy;
    }

    public void setSyncType(String syncType) {
        this.syncType = syncType;
    }

    public String getSourceEntityNumber() {
        return sourceEntityNumber;
    }

    public void setSourceEntityNumber(String sourceEntityNumber) {
        this.sourceEntityNumber = sourceEntityNumber;
    }

    public String getTargetEntityNumber() {
        return targetEntityNumber;
    }

    public void setTargetEntityNumber(String targetEntityNumber) {
        this.targetEntityNumber = targetEntityNumber;
    }

    public String gettTenantCode() {
        return tTenantCode;
    }

    public void settTenantCode(String tTenantCode) {
        this.tTenantCode = tTenantCode;
    }

    public String gettAccountId() {
        return tAccountId;
    }

    public void settAccountId(String tAccountId) {
        this.tAccountId = tAccountId;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getSourceOperate() {
        return sourceOperate;
    }

    public void setSourceOperate(String sourceOperate) {
        this.sourceOperate = sourceOperate;
    }

    public void setCheckPushAgain(boolean checkPushAgain) {
        this.checkPushAgain = checkPushAgain;
    }

    public void setAutoTry(boolean autoTry) {
        this.autoTry = autoTry;
    }

    public Long getTryUser() {
        return tryUser;
    }

    public void setTryUser(Long tryUser) {
        this.tryUser = tryUser;
    }

    public List<ListSelectedRow> getSelectedRows() {
        return selectedRows;
    }
}

// Stand-in for the platform (not the real platform): the open APIs a tenant offers to other tenants.
package kd.bos.entity.ctbotp.constants;

public enum CtApiUrlEnum {
    // metadata of a bill type (answers a CtMainEntityTypeReq with a MainEntityTypeDto)
    GETMAINENTITYINFO,
    // field tree of a bill type (answers a CtGetBillFieldParam with a TreeNode)
    GETBILLFIELDS
}

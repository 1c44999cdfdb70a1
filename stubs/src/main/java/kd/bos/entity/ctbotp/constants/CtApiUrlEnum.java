// Stand-in for the platform (not the real platform): the open APIs a tenant offers to other tenants.
package kd.bos.entity.ctbotp.constants;

public enum CtApiUrlEnum {
    // metadata of a bill type (answers a CtMainEntityTypeReq with a MainEntityTypeDto)
    GETMAINENTITYINFO,
    // field tree of a bill type (answers a CtGetBillFieldParam with a TreeNode)
    GETBILLFIELDS,
    // some fields of the bills whose field has one of the given values (answers a CtQueryBillParam with a
    // list of rows, each a map of field key to value, dates as "yyyy-MM-dd HH:mm:ss")
    QUERYBILLS
}

// Stand-in for the platform (not the real platform): a field referencing another bill.
package kd.bos.entity.property;

public class RefBillProp extends BasedataProp {
}

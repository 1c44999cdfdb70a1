// Stand-in for the platform (not the real platform): the bill status field.
package kd.bos.entity.property;

public class BillStatusProp extends FieldProp {
}

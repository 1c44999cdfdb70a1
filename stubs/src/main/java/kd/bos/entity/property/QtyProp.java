// Stand-in for the platform (not the real platform): a quantity field.
package kd.bos.entity.property;

public class QtyProp extends DecimalProp {
}

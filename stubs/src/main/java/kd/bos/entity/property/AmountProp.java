// Stand-in for the platform (not the real platform): an amount field.
package kd.bos.entity.property;

public class AmountProp extends DecimalProp {
}

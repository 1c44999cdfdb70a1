// Stand-in for the platform (not the real platform): a decimal field.
package kd.bos.entity.property;

public class DecimalProp extends FieldProp {
}

// Stand-in for the platform (not the real platform): a big integer field.
package kd.bos.entity.property;

public class BigIntProp extends FieldProp {
}

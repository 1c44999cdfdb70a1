// Stand-in for the platform (not the real platform): an integer field.
package kd.bos.entity.property;

public class IntegerProp extends FieldProp {
}

// Stand-in for the platform (not the real platform): a boolean (check box) field.
package kd.bos.entity.property;

public class BooleanProp extends FieldProp {
}

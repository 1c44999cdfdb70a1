// Stand-in for the platform (not the real platform): an administrative division field.
package kd.bos.entity.property;

public class AdminDivisionProp extends FieldProp {
}

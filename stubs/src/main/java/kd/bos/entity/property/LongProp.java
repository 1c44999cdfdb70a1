// Stand-in for the platform (not the real platform): a long integer field.
package kd.bos.entity.property;

public class LongProp extends FieldProp {
}

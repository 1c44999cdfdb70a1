// Stand-in for the platform (not the real platform): a text field.
package kd.bos.entity.property;

public class TextProp extends FieldProp {
}

// Stand-in for the platform (not the real platform): a large text field.
package kd.bos.entity.property;

public class LargeTextProp extends TextProp {
}

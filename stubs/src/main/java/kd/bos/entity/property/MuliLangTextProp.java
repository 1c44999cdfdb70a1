// Stand-in for the platform (not the real platform): a multilingual text field.
package kd.bos.entity.property;

public class MuliLangTextProp extends TextProp {
}

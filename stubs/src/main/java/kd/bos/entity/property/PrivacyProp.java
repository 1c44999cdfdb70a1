// Stand-in for the platform (not the real platform): a text field with masked display.
package kd.bos.entity.property;

public class PrivacyProp extends TextProp {
}

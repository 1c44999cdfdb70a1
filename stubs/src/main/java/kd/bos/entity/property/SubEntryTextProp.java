// Stand-in for the platform (not the real platform): a text field of a sub-entry.
package kd.bos.entity.property;

public class SubEntryTextProp extends TextProp {
}

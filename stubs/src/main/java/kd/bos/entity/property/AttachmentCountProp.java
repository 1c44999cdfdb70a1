// Stand-in for the platform (not the real platform): the attachment count field.
package kd.bos.entity.property;

public class AttachmentCountProp extends IntegerProp {
}

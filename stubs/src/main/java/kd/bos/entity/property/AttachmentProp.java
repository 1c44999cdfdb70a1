// Stand-in for the platform (not the real platform): an attachment field.
package kd.bos.entity.property;

public class AttachmentProp extends MulBasedataProp {
}

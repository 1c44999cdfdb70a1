// Stand-in for the platform (not the real platform): a telephone number field.
package kd.bos.entity.property;

public class TelephoneProp extends TextProp {
}

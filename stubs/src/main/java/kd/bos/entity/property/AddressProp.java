// Stand-in for the platform (not the real platform): an address field.
package kd.bos.entity.property;

public class AddressProp extends TextProp {
}

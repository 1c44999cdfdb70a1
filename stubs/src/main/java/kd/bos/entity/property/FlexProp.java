// Stand-in for the platform (not the real platform): a flex (auxiliary) field.
package kd.bos.entity.property;

public class FlexProp extends BasedataProp {
}

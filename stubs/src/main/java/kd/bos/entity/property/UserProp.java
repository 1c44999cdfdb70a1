// Stand-in for the platform (not the real platform): a user field (base data referencing users).
package kd.bos.entity.property;

public class UserProp extends BasedataProp {
}

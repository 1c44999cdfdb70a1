// Stand-in for the platform (not the real platform): helpers on base data properties.
package kd.bos.service.ctbotp.utils;

import java.util.HashSet;
import java.util.Set;

import kd.bos.entity.property.BasedataProp;

public class BasedataPropUtil {

    // Numbers of the entities that share the master of the property's base entity (the base entity
    // included); in the stand-in no entity shares a master, so it is the base entity alone.
    public static Set<String> parseMasterEntity(BasedataProp basedataProp) {
        Set<String> numbers = new HashSet<>();
        if (basedataProp.getBaseEntityId() != null) {
            numbers.add(basedataProp.getBaseEntityId());
        }
        return numbers;
    }
}

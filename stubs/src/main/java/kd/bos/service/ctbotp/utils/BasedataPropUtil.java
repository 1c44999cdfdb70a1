// Stand-in for the platform (not the real platform): helpers on base data properties.
package kd.bos.service.ctbotp.utils;

import java.util.Set;

import kd.bos.entity.property.BasedataProp;

public class BasedataPropUtil {

    private BasedataPropUtil() {
    }

    // Numbers of the entities that share the master of the property's base entity (the base entity included).
    public static Set<String> parseMasterEntity(BasedataProp basedataProp) {
        throw new UnsupportedOperationException("not yet: Stand-in data core, scheme storage and the housekeeping jobs (J23, J25, J26)");
    }
}

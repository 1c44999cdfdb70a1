// Stand-in for the platform (not the real platform): lookup of entity types by entity number.
package kd.bos.entity;

public class EntityMetadataCache {

    private EntityMetadataCache() {
    }

    /** The entity type of that number, or null when no such entity exists. */
    public static MainEntityType getDataEntityType(String entityNumber) {
        throw new UnsupportedOperationException("not yet: Stand-in data core, scheme storage and the housekeeping jobs (J23, J25, J26)");
    }
}

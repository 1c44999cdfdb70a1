// Stand-in for the platform (not the real platform): lookup of entity types by entity number.
package kd.bos.entity;

import kd.bos.standin.StandinMetadata;

public class EntityMetadataCache {

    /** The entity type of that number (built from metadata/<number>.json), or null when no such entity exists. */
    public static MainEntityType getDataEntityType(String entityNumber) {
        return StandinMetadata.entityType(entityNumber);
    }
}

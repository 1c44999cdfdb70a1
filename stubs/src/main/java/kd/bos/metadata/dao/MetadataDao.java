// Stand-in for the platform (not the real platform): reads designer metadata.
package kd.bos.metadata.dao;

public class MetadataDao {

    private static final String NOT_YET = "not yet: Form host, and the dialogs: time range, plan, failure message, receivers, new scheme (J4-J8, J2)";

    private MetadataDao() {
    }

    // The metadata id of the form or entity with this number.
    public static String getIdByNumber(String number, MetaCategory category) {
        throw new UnsupportedOperationException(NOT_YET);
    }

    // The runtime metadata with this id; for MetaCategory.Entity an EntityMetadata.
    public static Object readRuntimeMeta(String id, MetaCategory category) {
        throw new UnsupportedOperationException(NOT_YET);
    }
}

// Stand-in for the platform (not the real platform): reads designer metadata.
package kd.bos.metadata.dao;

import java.util.List;
import java.util.Map;

import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.commonfield.EmailField;
import kd.bos.metadata.entity.commonfield.TelephoneField;
import kd.bos.standin.StandinMetadata;

/**
 * Answers from the same metadata files as the runtime types (metadata/&lt;number&gt;.json): the id
 * of a form or entity is its number.
 */
public class MetadataDao {

    // The metadata id of the form or entity with this number; null when there is none.
    public static String getIdByNumber(String number, MetaCategory category) {
        return StandinMetadata.raw(number) == null ? null : number;
    }

    // The runtime metadata with this id; for MetaCategory.Entity an EntityMetadata with one item per
    // field and entry (a "telephone" field is a TelephoneField, an "email" field an EmailField).
    public static Object readRuntimeMeta(String id, MetaCategory category) {
        EntityMetadata metadata = new EntityMetadata();
        addItems(StandinMetadata.raw(id), metadata.getItems());
        return metadata;
    }

    @SuppressWarnings("unchecked")
    private static void addItems(Map<String, Object> level, List<EntityItem<?>> items) {
        for (Object o : (List<Object>) level.getOrDefault("fields", List.of())) {
            Map<String, Object> field = (Map<String, Object>) o;
            Object type = field.get("type");
            EntityItem<?> item = "telephone".equals(type) ? new TelephoneField() : "email".equals(type) ? new EmailField() : new EntityItem<>();
            item.setKey((String) field.get("key"));
            items.add(item);
        }
        for (Object o : (List<Object>) level.getOrDefault("entries", List.of())) {
            EntityItem<?> item = new EntityItem<>();
            item.setKey((String) ((Map<String, Object>) o).get("key"));
            items.add(item);
            addItems((Map<String, Object>) o, items);
        }
    }
}

// Stand-in for the platform (not the real platform): one item (field, entry, ...) of an entity's designer metadata.
package kd.bos.metadata.entity;

public class EntityItem<T> {

    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}

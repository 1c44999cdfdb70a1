// Stand-in for the platform (not the real platform): an entity's designer metadata, a list of items.
package kd.bos.metadata.entity;

import java.util.ArrayList;
import java.util.List;

public class EntityMetadata {

    private List<EntityItem<?>> items = new ArrayList<>();

    public EntityMetadata() {
    }

    public List<EntityItem<?>> getItems() {
        return items;
    }

    public void setItems(List<EntityItem<?>> items) {
        this.items = items;
    }
}

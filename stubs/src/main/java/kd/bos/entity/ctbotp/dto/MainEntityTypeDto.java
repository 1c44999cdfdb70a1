// Stand-in for the platform (not the real platform): the metadata of a bill type as another tenant reports it.
package kd.bos.entity.ctbotp.dto;

import java.util.LinkedHashMap;
import java.util.Map;

public class MainEntityTypeDto {

    private String displayName;
    // field key -> field caption
    private final Map<String, String> sourceFieldNames = new LinkedHashMap<>();

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Map<String, String> getSourceFieldNames() {
        return sourceFieldNames;
    }
}

// Stand-in for the platform (not the real platform): describes an entity (name, field captions) for cross-tenant rules.
package kd.bos.service.ctbotp;

import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ctbotp.apiparam.CtMainEntityTypeReq;
import kd.bos.entity.ctbotp.dto.MainEntityTypeDto;

public class CtGetMainEntityTypeInfo {

    // The entity named in the request, limited to the requested field keys, from this tenant's metadata;
    // null for an unknown entity. Unknown keys are left out; the pk "id" is captioned "ID".
    public MainEntityTypeDto getEntityInfo(CtMainEntityTypeReq req) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(req.getEntityNumber());
        if (type == null) {
            return null;
        }
        MainEntityTypeDto dto = new MainEntityTypeDto();
        dto.setDisplayName(text(type.getDisplayName()));
        Map<String, IDataEntityProperty> fields = type.getAllFields();
        for (String key : req.getSourceFieldKeys()) {
            IDataEntityProperty field = fields.get(key);
            if (field != null) {
                dto.getSourceFieldNames().put(key, text(field.getDisplayName()));
            } else if ("id".equals(key)) {
                dto.getSourceFieldNames().put(key, "ID");
            }
        }
        return dto;
    }

    private static String text(LocaleString text) {
        return text == null ? null : text.getLocaleValue();
    }
}

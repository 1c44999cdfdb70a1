// Stand-in for the platform (not the real platform): describes an entity (name, field captions) for cross-tenant rules.
package kd.bos.service.ctbotp;

import kd.bos.entity.ctbotp.apiparam.CtMainEntityTypeReq;
import kd.bos.entity.ctbotp.dto.MainEntityTypeDto;

public class CtGetMainEntityTypeInfo {

    public CtGetMainEntityTypeInfo() {
    }

    // The entity named in the request, limited to the requested field keys, from this tenant's metadata.
    public MainEntityTypeDto getEntityInfo(CtMainEntityTypeReq req) {
        throw new UnsupportedOperationException("not yet: Comparison run end to end (J9), batch compensation (J27), and other tenants");
    }
}

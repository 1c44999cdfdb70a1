// Stand-in for the platform (not the real platform): reads field captions of an entity in a given tenant.
package kd.bos.designer.ctbotp;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.ctbotp.apiparam.CtMainEntityTypeReq;
import kd.bos.entity.ctbotp.constants.CtApiUrlEnum;
import kd.bos.entity.ctbotp.dto.MainEntityTypeDto;
import kd.bos.form.IFormView;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.service.ctbotp.utils.CtBotpApiUtils;

public class CtGetRuleHelper {

    private final IFormView view;
    private final IFormPlugin plugin;

    public CtGetRuleHelper(IFormView view, IFormPlugin plugin) {
        this.view = view;
        this.plugin = plugin;
    }

    // The caption of the field of the entity in the given tenant and account (asked through that tenant's open
    // API); null when the entity or the field is unknown there.
    public String getFieldCaption(String tenantId, String accountId, String entityNumber, String fieldKey) {
        CtMainEntityTypeReq req = new CtMainEntityTypeReq();
        req.setEntityNumber(entityNumber);
        req.setSourceFieldKeys(List.of(fieldKey));
        String reply = CtBotpApiUtils.post(tenantId, accountId, CtApiUrlEnum.GETMAINENTITYINFO, SerializationUtils.toJsonString(req));
        Object data = SerializationUtils.fromJsonString(reply, Map.class).get("data");
        MainEntityTypeDto dto = data == null ? null : SerializationUtils.fromJsonString(SerializationUtils.toJsonString(data), MainEntityTypeDto.class);
        return dto == null ? null : dto.getSourceFieldNames().get(fieldKey);
    }
}

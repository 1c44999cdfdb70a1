// Stand-in for the platform (not the real platform): calls another tenant's open API.
package kd.bos.service.ctbotp.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ctbotp.apiparam.CtGetBillFieldParam;
import kd.bos.entity.ctbotp.apiparam.CtMainEntityTypeReq;
import kd.bos.entity.ctbotp.apiparam.CtQueryBillParam;
import kd.bos.entity.ctbotp.constants.CtApiUrlEnum;
import kd.bos.entity.tree.TreeNode;
import kd.bos.orm.query.QFilter;
import kd.bos.service.ctbotp.CtGetMainEntityTypeInfo;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * The open API of another tenant, answered in process: for the call the current thread's context
 * is switched to that tenant and account, so its database and metadata answer.
 */
public class CtBotpApiUtils {

    // Posts the JSON body to the API of the given tenant and account and returns the reply envelope
    // {"success": true, "data": ...} as JSON.
    public static String post(String tenantId, String accountId, CtApiUrlEnum api, String jsonBody) {
        RequestContext caller = RequestContext.get();
        RequestContext target = caller.copy();
        target.setTenantId(tenantId);
        target.setAccountId(accountId);
        RequestContext.set(target);
        try {
            Object data = switch (api) {
                case GETMAINENTITYINFO -> new CtGetMainEntityTypeInfo().getEntityInfo(SerializationUtils.fromJsonString(jsonBody, CtMainEntityTypeReq.class));
                case GETBILLFIELDS -> billFields(SerializationUtils.fromJsonString(jsonBody, CtGetBillFieldParam.class));
                case QUERYBILLS -> queryBills(SerializationUtils.fromJsonString(jsonBody, CtQueryBillParam.class));
            };
            Map<String, Object> envelope = new LinkedHashMap<>();
            envelope.put("success", Boolean.TRUE);
            envelope.put("data", data);
            return SerializationUtils.toJsonString(envelope);
        } finally {
            RequestContext.set(caller);
        }
    }

    // The entity node with a leaf per head field whose type is visible, not forbidden and the matched one
    // when given (the pk "id" first when asked for); null for an unknown entity.
    private static TreeNode billFields(CtGetBillFieldParam param) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(param.getEntityNumber());
        if (type == null) {
            return null;
        }
        TreeNode root = new TreeNode(null, type.getName(), type.getDisplayName() == null ? type.getName() : type.getDisplayName().getLocaleValue());
        if (param.isIncludePKField() && matches(param, type.getPrimaryKey().getClass().getName(), true)) {
            root.getChildren().add(new TreeNode(root.getId(), "id", "ID"));
        }
        for (IDataEntityProperty field : type.getProperties().values()) {
            String className = field.getClass().getName();
            if (matches(param, className, param.getVisibleFieldTypes().contains(className))) {
                root.getChildren().add(new TreeNode(root.getId(), field.getName(), field.getDisplayName() == null ? field.getName() : field.getDisplayName().getLocaleValue()));
            }
        }
        return root;
    }

    private static boolean matches(CtGetBillFieldParam param, String className, boolean visible) {
        return visible && !param.getForbidFieldTypes().contains(className)
                && (param.getMatchedClassType() == null || param.getMatchedClassType().equals(className));
    }

    // The selected fields of the bills whose filter field has one of the values, one map per bill.
    private static List<Map<String, Object>> queryBills(CtQueryBillParam param) {
        List<Map<String, Object>> rows = new ArrayList<>();
        QFilter[] filters = {new QFilter(param.getFilterField(), "in", param.getFilterValues())};
        try (DataSet ds = QueryServiceHelper.queryDataSet("ctbotp-querybills", param.getEntityNumber(),
                String.join(",", param.getSelectFields()), filters, "", 0)) {
            for (Row row : ds) {
                Map<String, Object> values = new LinkedHashMap<>();
                for (int i = 0; i < param.getSelectFields().size(); i++) {
                    Object value = row.get(i);
                    values.put(param.getSelectFields().get(i), value instanceof Date ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(value) : value);
                }
                rows.add(values);
            }
        }
        return rows;
    }
}

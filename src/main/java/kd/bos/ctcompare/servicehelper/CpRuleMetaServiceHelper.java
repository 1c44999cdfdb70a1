/*
 * Stores and reads comparison schemes in bos_ctcompare_rule. Saving copies the header values of
 * the rule element into fields and the whole metadata into "data" as JSON. Loading reads only
 * "data" and deserializes it, so the header fields serve only for checks and listings such as the
 * number check and the source-entity lookups.
 */
package kd.bos.ctcompare.servicehelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.ctcompare.entity.CtCpRuleElement;
import kd.bos.ctcompare.metadata.CtCpRuleMetadata;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Stores each scheme as one bos_ctcompare_rule record: the header values in their own fields
 * (for lists and filters) and the whole CtCpRuleMetadata as JSON in "data".
 */
public class CpRuleMetaServiceHelper {

    private static final String FORMID_CTCOMPARE_RULE = "bos_ctcompare_rule";
    private static final String KEY_DATA = "data";
    private static final String KEY_SENTITYKEY = "sentitykey";

    private CpRuleMetaServiceHelper() {
    }

    // The stored scheme with this id, or null when none is stored.
    public static CtCpRuleMetadata loadMeta(String id, boolean fromCache) {
        // Only the JSON field is selected, since the whole scheme is restored from it.
        DynamicObject rule = QueryServiceHelper.queryOne(FORMID_CTCOMPARE_RULE, KEY_DATA, new QFilter[]{new QFilter("id", "=", id)});
        return rule == null ? null : SerializationUtils.fromJsonString(rule.getString(KEY_DATA), CtCpRuleMetadata.class);
    }

    // Stores the scheme; the result holds "success" and "message".
    public static Map<String, Object> save(CtCpRuleMetadata ctCpRuleMetadata) {
        // Errors are returned in the map rather than thrown. Callers must check "success".
        Map<String, Object> result = new HashMap<>(2);
        try {
            CtCpRuleElement ruleElement = ctCpRuleMetadata.getRuleElement();
            DynamicObject rule = BusinessDataServiceHelper.newDynamicObject(FORMID_CTCOMPARE_RULE);
            // The record takes its id from the rule element, so the stored id matches the one
            // loadMeta is later called with.
            rule.set("id", ruleElement.getId());
            rule.set("number", ruleElement.getNumber());
            rule.set("name", ruleElement.getName());
            rule.set("enabled", ruleElement.isEnabled());
            rule.set(KEY_SENTITYKEY, ruleElement.getsEntityKey());
            rule.set("sentityname", ruleElement.getsEntityName());
            rule.set("tentitykey", ruleElement.gettEntityKey());
            rule.set("tentityname", ruleElement.gettEntityName());
            rule.set("tenantpathnumber", ruleElement.getTenantPathNumber());
            // The full metadata, rule element included, is serialized here, which is what loadMeta
            // reads back.
            rule.set(KEY_DATA, SerializationUtils.toJsonString(ctCpRuleMetadata));
            rule.set("modifydate", ctCpRuleMetadata.getModifyDate());
            SaveServiceHelper.save(new DynamicObject[]{rule});
            result.put("success", Boolean.TRUE);
            result.put("message", "");
        } catch (RuntimeException e) {
            result.put("success", Boolean.FALSE);
            // getMessage may be null, in which case "message" holds null.
            result.put("message", e.getMessage());
        }
        return result;
    }

    // True when a scheme other than the one with this id already uses the number.
    public static boolean isCpSchemeNumberExist(String id, String number) {
        // Excluding the scheme's own id lets a scheme be saved again with its unchanged number.
        // Example: saving the same id with its own number returns false.
        QFilter filter = new QFilter("number", "=", number).and(new QFilter("id", "<>", id));
        return QueryServiceHelper.queryOne(FORMID_CTCOMPARE_RULE, "id", new QFilter[]{filter}) != null;
    }

    public static Set<String> getAllSEntityKeys() {
        Set<String> sEntityKeys = new HashSet<>(16);
        try (DataSet ds = QueryServiceHelper.queryDataSet("CpRuleMetaServiceHelper.getAllSEntityKeys", FORMID_CTCOMPARE_RULE,
                KEY_SENTITYKEY, null, "", -1)) {
            for (Row row : ds) {
                // Adding to a set keeps each source entity once, however many schemes use it.
                sEntityKeys.add(row.getString(KEY_SENTITYKEY));
            }
        }
        return sEntityKeys;
    }

    public static boolean hasCpSchemes(String sEntityKey) {
        // True as soon as any one scheme has this source entity.
        return QueryServiceHelper.queryOne(FORMID_CTCOMPARE_RULE, "id", new QFilter[]{new QFilter(KEY_SENTITYKEY, "=", sEntityKey)}) != null;
    }
}

// Stand-in for the platform (not the real platform): reads metadata/<number>.json and builds the entity types.
package kd.bos.standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.*;

/**
 * One JSON file per entity or form on the classpath (metadata/<number>.json): "number", "name",
 * "type" (bill, base, form), "table", "pkType" (long, string), "fields" and "entries".
 */
public final class StandinMetadata {

    private static final ObjectMapper MAPPER = new ObjectMapper().configure(JsonParser.Feature.ALLOW_COMMENTS, true);
    private static final Map<String, Map<String, Object>> RAW = new ConcurrentHashMap<>();
    private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();
    private static final Map<IDataEntityProperty, Object> DEFAULTS = new ConcurrentHashMap<>();

    private StandinMetadata() {
    }

    /** The parsed JSON of metadata/<number>.json, or null when there is none. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> raw(String number) {
        if (number == null) {
            return null;
        }
        return RAW.computeIfAbsent(number, n -> {
            try (InputStream in = StandinMetadata.class.getClassLoader().getResourceAsStream("metadata/" + n + ".json")) {
                return in == null ? null : MAPPER.readValue(in, Map.class);
            } catch (IOException e) {
                throw new IllegalStateException("metadata/" + n + ".json: " + e.getMessage(), e);
            }
        });
    }

    /** The entity type built from the file (shared: clone it before changing it), or null when there is none. */
    public static MainEntityType entityType(String number) {
        Map<String, Object> json = raw(number);
        return json == null ? null : TYPES.computeIfAbsent(number, n -> {
            MainEntityType type = "bill".equals(json.get("type")) ? new BillEntityType() : new MainEntityType();
            type.setDBRouteKey("sys");
            fill(type, json, n);
            return type;
        });
    }

    /** The bill and base entities of the metadata files in the classpath's directories (the platform's bos_entityobject rows). */
    public static List<MainEntityType> entities() {
        List<MainEntityType> types = new ArrayList<>();
        try {
            for (URL url : Collections.list(StandinMetadata.class.getClassLoader().getResources("metadata"))) {
                for (File file : new File(url.toURI()).listFiles()) {
                    String number = file.getName().replace(".json", "");
                    if (List.of("bill", "base").contains(raw(number).get("type")) && raw(number).get("table") != null) {
                        types.add(entityType(number));
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return types;
    }

    /** The field's "default" value in the JSON, or null. */
    public static Object defaultValue(IDataEntityProperty prop) {
        return DEFAULTS.get(prop);
    }

    @SuppressWarnings("unchecked")
    private static void fill(EntityType type, Map<String, Object> json, String name) {
        type.setName(name);
        type.setAlias((String) json.get("table"));
        type.setDisplayName(text(json.get("name")));
        FieldProp pk = "string".equals(json.get("pkType")) ? new TextProp() : new LongProp();
        pk.setName("id");
        pk.setAlias("fid");
        pk.setParent(type);
        type.setPrimaryKey(pk);
        for (Map<String, Object> f : (List<Map<String, Object>>) json.getOrDefault("fields", List.of())) {
            type.addProperty(prop(f, type.getAlias()));
        }
        for (Map<String, Object> e : (List<Map<String, Object>>) json.getOrDefault("entries", List.of())) {
            EntryType entry = new EntryType();
            String key = (String) e.get("key");
            fill(entry, e, key);
            if (entry.getAlias() == null) {
                entry.setAlias(type.getAlias() + "_" + key);
            }
            entry.setDBRouteKey(type.getDBRouteKey());
            type.addEntry(entry);
        }
    }

    private static FieldProp prop(Map<String, Object> f, String table) {
        String type = (String) f.getOrDefault("type", "text");
        String key = (String) f.get("key");
        String base = (String) f.get("baseEntity");
        FieldProp p = switch (type) {
            case "largetext" -> new LargeTextProp();
            case "mulilang" -> new MuliLangTextProp();
            case "integer" -> new IntegerProp();
            case "long" -> new LongProp();
            case "amount" -> new AmountProp();
            case "boolean" -> new BooleanProp();
            case "datetime" -> new DateTimeProp();
            case "basedata" -> new BasedataProp();
            case "user" -> new UserProp();
            case "org" -> new OrgProp();
            case "telephone" -> new TelephoneProp();
            case "mulbasedata" -> new MulBasedataProp();
            default -> new TextProp();
        };
        p.setName(key);
        p.setDisplayName(text(f.get("name")));
        if (p instanceof MulBasedataProp m) {
            m.setBaseEntityId(base);
            m.setOrgFunc((String) f.get("orgFunc"));
            p.setAlias(table + "_" + key);
        } else {
            p.setAlias((String) f.getOrDefault("column", "f" + key));
        }
        if (f.get("default") != null) {
            DEFAULTS.put(p, f.get("default"));
        }
        if (p instanceof OrgProp o) {
            o.setOrgFunc((String) f.get("orgFunc"));
        }
        if (p instanceof BasedataProp b) {
            b.setBaseEntityId(base != null ? base : p instanceof UserProp ? "bos_user" : p instanceof OrgProp ? "bos_org" : null);
        }
        return p;
    }

    private static LocaleString text(Object name) {
        return name == null ? null : new LocaleString(name.toString());
    }
}

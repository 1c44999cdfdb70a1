// Stand-in for the platform (not the real platform): JSON (de)serialization with Jackson.
package kd.bos.dataentity.serialization;

import java.io.IOException;
import java.util.List;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;

/**
 * Objects to JSON by their bean properties and back; unknown properties are ignored. A null or
 * blank JSON text reads as null.
 */
public class SerializationUtils {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

    public static String toJsonString(Object obj) {
        try {
            return MAPPER.writeValueAsString(obj);
        } catch (IOException e) {
            throw jsonError(e);
        }
    }

    public static <T> T fromJsonString(String json, Class<T> type) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return MAPPER.readValue(json, type);
        } catch (IOException e) {
            throw jsonError(e);
        }
    }

    public static <T> List<T> fromJsonStringToList(String json, Class<T> elementType) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return MAPPER.readValue(json, MAPPER.getTypeFactory().constructCollectionType(List.class, elementType));
        } catch (IOException e) {
            throw jsonError(e);
        }
    }

    private static KDException jsonError(IOException e) {
        return new KDException(e, new ErrorCode("JSON_ERROR", "JSON serialization failed: " + e.getMessage()));
    }
}

/*
 * Host stand-in: JSON encoding, handed on to Jackson.
 */
package kd.bos.ai.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Encodes JSON; Jackson failures become unchecked IllegalArgumentException.
 */
public class JsonUtil {
    public static String encodeToString(Object value) {
        try {
            return new ObjectMapper().writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}

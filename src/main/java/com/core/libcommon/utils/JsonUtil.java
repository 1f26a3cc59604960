/*
 * Wraps one shared Gson for converting objects to JSON and back, and offers a depth-first key
 * search over a parsed JSON tree. Parse errors become null results instead of exceptions.
 */
package com.core.libcommon.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.Map;

public final class JsonUtil {

    /**
     * Gson instances are thread-safe, so a single static one serves every call.
     */
    private static final Gson GSON = new Gson();

    public static String objectToJsonString(Object object) {
        return GSON.toJson(object);
    }

    /** 解析失败返回 null */
    public static <T> T stringToObject(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * 任意层级中第一个 key 的值：对象/数组为 JSON 文本，基本类型为其字符串（JSON null 为 "null"），没有时为 null
     */
    public static String findFirstValue(String json, String key) {
        if (json == null) {
            return null;
        }
        try {
            JsonElement value = find(JsonParser.parseString(json), key);
            if (value == null) {
                return null;
            }
            return value.isJsonPrimitive() ? value.getAsString() : value.toString();
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * The search is pre-order: within each object an entry's key is compared before its value is
     * searched, and entries are visited in parsed order. For example, {"a":{"id":1},"id":2}
     * searched for "id" returns 1, because the object under "a" is searched before the later
     * top-level entry.
     */
    private static JsonElement find(JsonElement element, String key) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                if (entry.getKey().equals(key)) {
                    return entry.getValue();
                }
                JsonElement found = find(entry.getValue(), key);
                if (found != null) {
                    return found;
                }
            }
        } else if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                JsonElement found = find(item, key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

/*
 * Builds a query-style string from a map with keys in natural String order. The order comes from a
 * TreeMap copy, so the caller's map is not changed.
 */
package com.core.libcommon.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public final class DictionaryUtils {

    /**
     * 按 key 字典序拼成 "k=v&k=v&"（末尾带 &）
     *
     * @param urlEncode  value 是否 URL 编码
     * @param keyToLower key 是否转小写
     */
    public static String formatUrlMap(Map<String, String> paraMap, boolean urlEncode, boolean keyToLower) {
        StringBuilder sb = new StringBuilder();
        try {
            // Keys are lowered after sorting, so they stay ordered by their original case. For
            // example, {b=2, A=x y} with both flags on gives "a=x+y&b=2&", because 'A' sorts
            // before 'b' and URLEncoder turns a space into '+'.
            for (Map.Entry<String, String> entry : new TreeMap<>(paraMap).entrySet()) {
                String key = keyToLower ? entry.getKey().toLowerCase() : entry.getKey();
                String value = urlEncode ? URLEncoder.encode(entry.getValue(), "utf-8") : entry.getValue();
                sb.append(key).append('=').append(value).append('&');
            }
        } catch (UnsupportedEncodingException e) {
            return "";
        }
        return sb.toString();
    }
}

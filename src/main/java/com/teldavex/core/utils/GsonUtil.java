/*
 * Shares one Gson instance across calls; the list and map readers take a TypeToken so Gson knows
 * the element types, which erasure would otherwise hide.
 */
package com.teldavex.core.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

public class GsonUtil {
    private static final Gson sGson = new Gson();

    public static String objToJson(Object obj) {
        return sGson.toJson(obj);
    }

    public static <T> List<T> jsonToList(String json, TypeToken<List<T>> typeToken) {
        return sGson.fromJson(json, typeToken.getType());
    }

    public static <K, V> Map<K, V> jsonToMap(String json, TypeToken<Map<K, V>> typeToken) {
        return sGson.fromJson(json, typeToken.getType());
    }
}

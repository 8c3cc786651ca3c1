/*
 * Wraps fastjson to read a JSON string as one object, a list, or a string value, taken either from
 * the root or from under a key. Both list readers pass their result through list(), so callers
 * always get an ArrayList, never null.
 */
package com.valvonix.tourism.tools;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class FastJsonTools {

    public static <T> T getInfo(String json, Class<T> c) {
        return JSON.parseObject(json, c);
    }

    public static <T> T getInfo2(String json, Class<T> c, String key) {
        return JSON.parseObject(json).getObject(key, c);
    }

    public static <T> List<T> getInfos(String json, Class<T> c) {
        return list(JSON.parseArray(json, c));
    }

    public static <T> List<T> getInfos2(String json, Class<T> c, String key) {
        JSONArray a = JSON.parseObject(json).getJSONArray(key);
        // A missing key gives null from getJSONArray, which list() turns into an empty list
        // instead of an exception.
        return list(a == null ? null : a.toJavaList(c));
    }

    public static String getString(String json, String key) {
        return JSON.parseObject(json).getString(key);
    }

    public static String getString2(String json, String key1, String key2) {
        return JSON.parseObject(json).getJSONObject(key1).getString(key2);
    }

    private static <T> List<T> list(List<T> l) {
        return l == null ? new ArrayList<T>() : l instanceof ArrayList ? l : new ArrayList<>(l);
    }
}

package com.google.firebase.database.snapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for Realtime Database's Node: a value of the tree as the database hands it out (maps,
 * lists, String, Boolean, Long for whole numbers, Double for others, null for none).
 * {".sv": "timestamp"} reads as the current time in milliseconds, as the server writes it.
 */
public final class Node {
    private final Object value;

    private Node(Object value) {
        this.value = value;
    }

    public static Node of(Object json) {
        return new Node(convert(json));
    }

    private static Object convert(Object json) {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            if ("timestamp".equals(object.opt(".sv"))) {
                return System.currentTimeMillis();
            }
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, convert(object.opt(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.opt(i)));
            }
            return list;
        }
        if (json instanceof Number) {
            double number = ((Number) json).doubleValue();
            return number == Math.rint(number) ? (Object) ((Number) json).longValue() : (Object) number;
        }
        return json == JSONObject.NULL ? null : json;
    }

    public Object getValue() {
        return value;
    }

    /** getChildCount */
    public long u() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : value instanceof List ? ((List<?>) value).size() : 0;
    }

    public Node child(String key) {
        return new Node(value instanceof Map ? ((Map<?, ?>) value).get(key) : null);
    }
}

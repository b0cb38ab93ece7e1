/*
 * Fills existing Java lists and maps with model objects made from raw JSON. The list forms clear
 * target and rebuild it, and only when raw is a List. The map forms merge into target without
 * clearing it. Every element goes through MapUtils.constructObject, from either a Recyclable
 * template or a class, and an element for which it returns null is left out.
 */
package com.gallaza.constellation.utils;

import com.gallaza.constellation.components.interfaces.JsonDecodable;
import com.gallaza.constellation.components.interfaces.Recyclable;

import java.util.List;
import java.util.Map;

/**
 * Builds lists and maps of model objects from raw JSON for the Java models; the counterparts of
 * MapUtils.constructObject for collections.
 */
public final class MapUtilsJava {

    private MapUtilsJava() {
    }

    /**
     * When raw is a list, fills target with an object made from each String-keyed map in it, by
     * recycling the template and applying the map; other entries are skipped. Otherwise target is
     * left as it is.
     */
    public static <T extends Recyclable<T> & JsonDecodable> void constructList(Object raw, T template, List<T> target) {
        if (!(raw instanceof List)) {
            return;
        }
        // The target is cleared only after raw is known to be a list, so an empty raw list empties
        // it and any other raw value leaves it unchanged.
        target.clear();
        for (Object element : (List<?>) raw) {
            T object = MapUtils.constructObject(element, null, template);
            if (object != null) {
                target.add(object);
            }
        }
    }

    /**
     * As constructList(raw, template, target), returning target.
     */
    public static <T extends Recyclable<T> & JsonDecodable> List<T> constructList(Object raw, List<T> target, T template) {
        // This overload takes target before template and returns it, so callers can assign the
        // result directly.
        constructList(raw, template, target);
        return target;
    }

    /**
     * When raw is a list, fills target with an object of class c made from each String-keyed map
     * in it (see ObjectFactory.makePojo); entries that give no object are skipped. Returns
     * target.
     */
    public static <T> List<T> constructList(Object raw, List<T> target, Class<T> c) {
        if (!(raw instanceof List)) {
            return target;
        }
        // As in the template form, an empty raw list empties target.
        target.clear();
        for (Object element : (List<?>) raw) {
            T object = MapUtils.constructObject(element, null, c);
            if (object != null) {
                target.add(object);
            }
        }
        return target;
    }

    /**
     * Adds the String entries of raw, when it is a map, to target; entries already in target stay
     * unless raw has the same key.
     */
    public static void updateMap(Object raw, Map<String, String> target) {
        if (!(raw instanceof Map)) {
            return;
        }
        // Entries whose key or value is not a String are skipped, and keys missing from raw are
        // never removed. Example: raw {"a": "1", "b": 2} sets only "a".
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) raw).entrySet()) {
            if (entry.getKey() instanceof String && entry.getValue() instanceof String) {
                target.put((String) entry.getKey(), (String) entry.getValue());
            }
        }
    }

    /**
     * Adds to target an object made from each String-keyed map value of raw, by recycling the
     * template and applying the map; entries already in target stay unless raw has the same key.
     */
    public static <T extends Recyclable<T> & JsonDecodable> void updateMap(Object raw, T template, Map<String, T> target) {
        if (!(raw instanceof Map)) {
            return;
        }
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) raw).entrySet()) {
            // A value that gives no object leaves any existing entry for that key in place.
            if (entry.getKey() instanceof String) {
                T object = MapUtils.constructObject(entry.getValue(), null, template);
                if (object != null) {
                    target.put((String) entry.getKey(), object);
                }
            }
        }
    }
}

/*
 * Stand-in for Cloud Firestore's QueryDocumentSnapshot (see FirebaseFirestore): toObject fills a
 * new instance through its setters; a stored whole number fits an int or a long property.
 */
package com.google.firebase.firestore;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public class QueryDocumentSnapshot {
    private final String id;
    final Map<String, Object> data;

    QueryDocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = new LinkedHashMap<>(data);
    }

    public String getId() {
        return id;
    }

    public <T> T toObject(Class<T> valueType) {
        try {
            T object = valueType.getConstructor().newInstance();
            // Fills only setters, unlike Firestore, which also fills public fields.
            for (Method setter : valueType.getMethods()) {
                String name = setter.getName();
                if (!name.startsWith("set") || name.length() <= 3 || setter.getParameterTypes().length != 1) {
                    continue;
                }
                String field = FirebaseFirestore.propertyName(name);
                if (data.containsKey(field)) {
                    setter.invoke(object, convert(data.get(field), setter.getParameterTypes()[0]));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of " + valueType, e);
        }
    }

    /**
     * For an int property, a number beyond int range wraps here, where Firestore throws.
     */
    private static Object convert(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) {
                return number.intValue();
            }
            if (type == long.class || type == Long.class) {
                return number.longValue();
            }
        }
        return value;
    }
}

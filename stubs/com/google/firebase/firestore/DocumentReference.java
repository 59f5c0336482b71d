/*
 * Stand-in for Cloud Firestore's DocumentReference (see FirebaseFirestore): set stores a bean's
 * properties, read through its getters; update changes one field of a stored document, working out
 * a FieldValue from the stored field.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String collectionPath;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collectionPath, String id) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * Reads only getX getters, unlike Firestore, which also maps isX getters and public fields.
     */
    public Task<Void> set(Object data) {
        Map<String, Object> fields = new LinkedHashMap<>();
        try {
            for (Method getter : data.getClass().getMethods()) {
                String name = getter.getName();
                if (name.startsWith("get") && name.length() > 3 && getter.getParameterTypes().length == 0
                        && getter.getDeclaringClass() != Object.class) {
                    fields.put(FirebaseFirestore.propertyName(name), getter.invoke(data));
                }
            }
        } catch (ReflectiveOperationException e) {
            return Tasks.forException(e);
        }
        firestore.documents(collectionPath).put(id, fields);
        return Tasks.forResult(null);
    }

    /**
     * A missing document fails with IllegalStateException, not Firestore's NOT_FOUND error; field
     * is a literal key, not a dotted path.
     */
    public Task<Void> update(String field, Object value) {
        Map<String, Object> fields = firestore.documents(collectionPath).get(id);
        if (fields == null) {
            return Tasks.forException(
                    new IllegalStateException("No document to update: " + collectionPath + "/" + id));
        }
        fields.put(field, value instanceof FieldValue ? ((FieldValue) value).applyTo(fields.get(field)) : value);
        return Tasks.forResult(null);
    }
}

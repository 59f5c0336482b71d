/*
 * Stand-in for Cloud Firestore's Query (see FirebaseFirestore): reads a collection of the
 * in-memory store, in stored order or ordered by one field.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;
    final String collectionPath;
    private final String orderField;
    private final Direction direction;

    Query(FirebaseFirestore firestore, String collectionPath, String orderField, Direction direction) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.orderField = orderField;
        this.direction = direction;
    }

    /**
     * Replaces any earlier ordering, unlike Firestore, where each orderBy adds another sort key.
     */
    public Query orderBy(String field, Direction direction) {
        return new Query(firestore, collectionPath, field, direction);
    }

    /**
     * Unordered, documents come in insertion order, not Firestore's document-id order; a field set
     * to null is dropped too, unlike Firestore.
     */
    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> documents = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : firestore.documents(collectionPath).entrySet()) {
            // As in Firestore, a query ordered by a field leaves out documents without it.
            if (orderField == null || entry.getValue().get(orderField) != null) {
                documents.add(new QueryDocumentSnapshot(entry.getKey(), entry.getValue()));
            }
        }
        if (orderField != null) {
            Comparator<QueryDocumentSnapshot> order =
                    (a, b) -> compare(a.data.get(orderField), b.data.get(orderField));
            Collections.sort(documents, direction == Direction.DESCENDING ? order.reversed() : order);
        }
        return Tasks.forResult(new QuerySnapshot(documents));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable) a).compareTo(b);
    }
}

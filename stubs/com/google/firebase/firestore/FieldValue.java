/*
 * Stand-in for Cloud Firestore's FieldValue (see FirebaseFirestore): a value that update works out
 * from the stored field when it writes it.
 */
package com.google.firebase.firestore;

public class FieldValue {
    private final long delta;

    private FieldValue(long delta) {
        this.delta = delta;
    }

    /** Adds l to the stored number; a field that holds no number becomes l. */
    public static FieldValue increment(long l) {
        return new FieldValue(l);
    }

    Object applyTo(Object stored) {
        return stored instanceof Number ? ((Number) stored).longValue() + delta : delta;
    }
}

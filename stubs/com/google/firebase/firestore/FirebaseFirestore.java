/*
 * Stand-in for Cloud Firestore's client (com.google.firebase:firebase-firestore is not served
 * here): a working in-memory store, one per process, with only the members the app calls. It
 * starts empty; when the system property "firestore.data" names a JSON file of collections, each a
 * map from document id to fields, those documents are loaded the first time the store is used.
 */
package com.google.firebase.firestore;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    /** Collection name to document id to fields. */
    private final Map<String, Map<String, Map<String, Object>>> collections = new LinkedHashMap<>();

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
            String dataFile = System.getProperty("firestore.data");
            if (dataFile != null) {
                instance.load(dataFile);
            }
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    synchronized Map<String, Map<String, Object>> documents(String collectionPath) {
        return collections.computeIfAbsent(collectionPath, name -> new LinkedHashMap<>());
    }

    /** The property that a bean's getter or setter (getX, setX) reads or writes: x. */
    static String propertyName(String accessorName) {
        return Character.toLowerCase(accessorName.charAt(3)) + accessorName.substring(4);
    }

    private void load(String dataFile) {
        try {
            JSONObject data = new JSONObject(
                    new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
            for (Iterator<String> names = data.keys(); names.hasNext(); ) {
                String name = names.next();
                JSONObject documents = data.getJSONObject(name);
                for (Iterator<String> ids = documents.keys(); ids.hasNext(); ) {
                    String id = ids.next();
                    documents(name).put(id, toMap(documents.getJSONObject(id)));
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalArgumentException("Cannot load store data from " + dataFile, e);
        }
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> fields = new LinkedHashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = object.get(key);
            fields.put(key, value == JSONObject.NULL ? null : value);
        }
        return fields;
    }
}
